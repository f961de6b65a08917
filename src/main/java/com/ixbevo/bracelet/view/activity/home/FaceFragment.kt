/*
 * Runs a timed face-recognition screen: an IR camera (id 0) and an RGB camera (id 1) stream frames
 * into FaceHelper, and face boxes from FaceHelper are drawn over the RGB preview. The canVerify
 * flag controls whether RGB frames are passed on for recognition; it turns on in initCamera and
 * off when recognition starts or the fragment leaves. The isBack flag is set on timeout or back
 * navigation, and once it is set onStartRec returns false. A successful match hands the check id
 * to fetchBracelet unless a fetch is already running. The recognition listener is registered
 * before the cameras are set up, and the countdown starts last, in initCamera.
 */
package com.ixbevo.bracelet.view.activity.home

import android.graphics.Rect
import android.hardware.Camera
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.zallalia.logger.LoggerHelper
import com.guo.android_extend.widget.CameraFrameData
import com.guo.android_extend.widget.CameraSurfaceView
import com.ixbevo.bracelet.databinding.FragmentFaceBinding
import com.ixbevo.bracelet.utils.FaceHelper
import com.ixbevo.bracelet.utils.GPIOHelper
import com.ixbevo.bracelet.utils.SoundHelper
import java.util.Timer
import java.util.TimerTask
import kotlin.math.roundToInt

class FaceFragment : BaseFetchFragment() {

    /**
     * While true, each non-null RGB frame is handed to FaceHelper; onStartRec and onBack set it to
     * false.
     */
    private var canVerify = false
    /**
     * Set to true on timeout or back navigation; after that onStartRec returns false and stops
     * disabling pop on HomeActivity.
     */
    private var isBack = false
    /**
     * Non-null only while the countdown runs; the RGB preview treats null as a reason not to
     * process frames, so frames stop being processed after onBack.
     */
    private var timer: Timer? = null
    /**
     * Seconds left before the screen leaves on its own, lowered by one on each timer tick.
     */
    var countDown = 60

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?): View {
        val binding = FragmentFaceBinding.inflate(inflater, container, false)

        binding.surfaceView.debug_print_fps(true, true)
        binding.rgbSurfaceView.debug_print_fps(true, true)

        binding.rgbSurfaceView.setupGLSurafceView(binding.glsurfaceView, true, 0, 90)
        // The listener is set before either camera starts, so results from the first frames
        // already reach this fragment.
        setFaceCallBack()
        setupIRCamera(binding)
        setupRGBCamera(binding)

        initCamera(binding)

        return binding.root
    }

    private fun initCamera(binding: FragmentFaceBinding) {
        SoundHelper.face()
        canVerify = true
        // Shows the full 60 s before the first tick, which comes one second later.
        binding.tvTips.text = "正在识别，请将脸正对摄像头(${countDown}s)"
        startTimer(binding)
    }

    override fun popFragment() {
        canVerify = true
        super.popFragment()
    }

    /**
     * The tasks run on the Timer's thread, so UI changes and popFragment are posted to handler;
     * with countDown at 60, the tick at about 60 s brings it to 0, and the tick at about 61 s sets
     * isBack and pops.
     */
    private fun startTimer(binding: FragmentFaceBinding) {
        var sound = 0
        this.timer = Timer(false).apply {
            schedule(object : TimerTask() {
                override fun run() {
                    if (countDown == 0) {
                        isBack = true
                        handler.post {
                            popFragment()
                        }
                    } else {
                        // Repeat the voice prompt every few ticks
                        if (sound++ > 6) {
                            sound = 0
                            SoundHelper.face()
                        }
                        countDown--
                        handler.post {
                            binding.tvTips.text = "正在识别，请将脸正对摄像头(${countDown}s)"
                        }
                    }
                }
            }, 1000, 1000)
        }
    }

    private fun setFaceCallBack() {
        FaceHelper.faceRecognizeListener = object : FaceHelper.FaceRecognizeListener {

            // Stops frames from being fed for recognition while it runs, and blocks pop on
            // HomeActivity until onCompleted, unless the fragment is already leaving.
            override fun onStartRec(): Boolean {
                canVerify = false
                if (!isBack) {
                    (activity as? HomeActivity)?.disabledPop = true
                }
                return !isBack
            }

            override fun onFaceRecognizeSuccess(checkId: String) {
                // A second success that arrives while a bracelet fetch from the base class is in
                // progress is only logged.
                if (isInFetch) {
                    LoggerHelper.write("onFaceRecognizeSuccess 正在获取手环")
                    return
                }
                FaceHelper.faceList.clear()
                fetchBracelet(checkId)
            }

            override fun onFaceRecognizeFail(msg: String) {
                failBack(msg)
            }

            override fun onFaceRecognizeTip(msg: String) {
                handler.post {
                    showToast(msg)
                }
            }

            // Releases the pop lock set in onStartRec.
            override fun onCompleted() {
                (activity as? HomeActivity)?.disabledPop = false
            }
        }
    }

    /**
     * Turns off the IR light and detaches the listener, so late recognition results no longer
     * reach this fragment, then stops the frame gates and the timer before the base class handles
     * the back action.
     */
    override fun onBack() {
        GPIOHelper.cameraRedOff()
        FaceHelper.faceRecognizeListener = null
        canVerify = false
        isBack = true
        this.timer?.cancel()
        this.timer = null
        super.onBack()
    }

    fun setupRGBCamera(binding: FragmentFaceBinding) {
        binding.rgbSurfaceView.setOnCameraListener(object : CameraSurfaceView.OnCameraListener {
            override fun onPreview(data: ByteArray?, width: Int, height: Int, format: Int, timestamp: Long): Any? {

                // A frame reaches processPreviewData only if it is non-null, canVerify is true,
                // the timer is running and no fetch is in progress; otherwise the frame is stored
                // or dropped.
                data?.let {
                    if (canVerify) {
                        FaceHelper.setRgbData(it, width, height)
                        if (timer != null) {
                            if (!isInFetch) {
                                FaceHelper.processPreviewData()
                            }
                        }
                    }
                }

                // No rectangles are returned here; face boxes are drawn in onAfterRender instead.
                return emptyArray<Rect>()
            }

            override fun setupCamera(): Camera? {
                try {
                    // If the camera fails to open, the error is printed and null is returned.
                    return Camera.open(1)
                } catch (e: Exception) {
                    e.printStackTrace()
                }
                return null
            }

            // Example: centerX 100, centerY 200, width 40, height 60 gives Rect(170, 80, 230,
            // 120), with the centre and size axes crossed.
            override fun onAfterRender(data: CameraFrameData) {
                // The preview is rotated, so x and y of the face boxes are swapped
                val faceRects = FaceHelper.getFaceInfoList().map { info ->
                    Rect(
                        (info.centerY - info.height / 2f).roundToInt(),
                        (info.centerX - info.width / 2f).roundToInt(),
                        (info.centerY + info.height / 2f).roundToInt(),
                        (info.centerX + info.width / 2f).roundToInt()
                    )
                }

                // If gles2Render is null, no boxes are drawn.
                binding.glsurfaceView.gles2Render?.draw_rect(faceRects.toTypedArray(), FaceHelper.renderColor, 2)
            }

            override fun onBeforeRender(data: CameraFrameData) {
            }

            override fun setupChanged(format: Int, width: Int, height: Int) {
            }

            override fun startPreviewImmediately(): Boolean {
                return true
            }
        })
    }

    fun setupIRCamera(binding: FragmentFaceBinding) {
        // The IR light is turned on before the IR camera is set up; onBack turns it off.
        GPIOHelper.cameraRedOn()
        binding.surfaceView.setOnCameraListener(object : CameraSurfaceView.OnCameraListener {
            override fun onPreview(data: ByteArray?, width: Int, height: Int, format: Int, timestamp: Long): Any? {
                // IR frames are passed on for every callback, even when data is null; recognition
                // itself is started only from the RGB path.
                FaceHelper.setIRData(data, width, height)
                return emptyArray<Rect>()
            }

            override fun setupCamera(): Camera? {
                try {
                    return Camera.open(0)
                } catch (e: Exception) {
                    e.printStackTrace()
                }
                return null
            }

            override fun onAfterRender(data: CameraFrameData) {
            }

            override fun onBeforeRender(data: CameraFrameData) {
            }

            override fun setupChanged(format: Int, width: Int, height: Int) {
            }

            override fun startPreviewImmediately(): Boolean {
                return true
            }
        })
    }
}
