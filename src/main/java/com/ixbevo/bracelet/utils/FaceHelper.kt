/*
 * Runs face recognition on paired RGB and infrared NV21 camera frames using the Baidu face SDK,
 * then sends a cropped face to the borrow API. initManager loads the models once, and
 * setRgbData/setIRData store the latest frames. processPreviewData clones both frames and runs
 * detection; its callback updates renderColor and faceList and, for a single live face, queues a
 * FaceRecognizeRunnable on a one-thread executor. That runnable limits how often it runs, crops
 * and encodes the face, then moves to the handler's thread, asks the listener through onStartRec,
 * calls Api.borrow and reports the outcome. The frame buffers, faceList (locked on itself),
 * lastRecTime and renderColor are shared between the caller's thread, the SDK callback, the
 * executor and the handler.
 */
package com.ixbevo.bracelet.utils

import android.content.Context
import android.graphics.Color
import android.graphics.Rect
import android.os.Handler
import android.util.Log
import com.baidu.idl.main.facesdk.FaceInfo
import com.baidu.idl.main.facesdk.model.BDFaceDetectListConf
import com.baidu.idl.main.facesdk.model.BDFaceSDKCommon
import com.baidu.idl.main.facesdk.model.BDFaceSDKConfig
import com.zallalia.logger.LoggerHelper
import com.example.datalibrary.callback.FaceDetectCallBack
import com.example.datalibrary.listener.SdkInitListener
import com.example.datalibrary.manager.FaceSDKManager
import com.example.datalibrary.model.BDFaceCheckConfig
import com.example.datalibrary.model.BDFaceImageConfig
import com.example.datalibrary.model.BDLiveConfig
import com.example.datalibrary.model.BDQualityConfig
import com.example.datalibrary.model.LivenessModel
import com.ixbevo.bracelet.network.Api
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.ThreadPoolExecutor
import java.util.concurrent.TimeUnit
import kotlin.math.roundToInt

object FaceHelper {
    private const val TAG = "FaceCheck"

    /**
     * Minimum milliseconds between recognition attempts, checked against lastRecTime in
     * FaceRecognizeRunnable.run.
     */
    private const val interval = 2000L

    /**
     * Only read and written on the single frExecutor thread.
     */
    private var lastRecTime: Long = 0

    /**
     * The setters store these references without copying; processPreviewData clones them before
     * detection.
     */
    private var rgbNv21: ByteArray? = null
    private var irNv21: ByteArray? = null

    private var rgbWidth = 0
    private var rgbHeight = 0

    private var irWidth = 0
    private var irHeight = 0

    /**
     * Holds the faces from the latest detection; changes happen inside synchronized(faceList), and
     * getFaceInfoList returns a copy under the same lock.
     */
    val faceList = ArrayList<FaceInfo>()

    /**
     * Built with the no-argument constructor, so it posts to the Looper of the thread that first
     * initializes FaceHelper, and that thread needs a Looper.
     */
    private val handler = Handler()

    /**
     * Reset to NO_ALIVE on every detection callback and set to ALIVE only after both liveness
     * scores pass.
     */
    var renderColor = FaceColor.NO_ALIVE.color
        private set

    /**
     * onStartRec acts as a gate: if it returns false, no request is sent and only onCompleted
     * fires.
     */
    interface FaceRecognizeListener {
        fun onFaceRecognizeSuccess(checkId: String) {}
        fun onFaceRecognizeFail(msg: String)
        fun onFaceRecognizeTip(msg: String)
        fun onCompleted() {}
        fun onStartRec(): Boolean

    }

    var faceRecognizeListener: FaceRecognizeListener? = null

    /**
     * One worker plus a one-slot queue allows at most one running and one waiting recognition
     * task.
     */
    private val frThreadQueue = LinkedBlockingQueue<Runnable>(1) // 限制等待数为1 防止连续执行多次
    internal val frExecutor = ThreadPoolExecutor(
        1, 1, 0L, TimeUnit.MILLISECONDS,
        frThreadQueue
    ) // 创建单个任务线程池

    enum class FaceColor(val color: Int) {
        NO_ALIVE(Color.parseColor("#ff3333")),
        ALIVE(Color.parseColor("#09c1fd")),
        PAUSE(Color.parseColor("#1afa29")),
        NO_TEMP(Color.parseColor("#eebb00"));

    }

    /**
     * Returns success immediately once the models are loaded; otherwise completed is invoked later
     * from the SDK listener's model callbacks.
     */
    fun initManager(context: Context, completed: (Result<Any>) -> Unit) {
        if(FaceSDKManager.initModelSuccess) {
            completed(Result.success(1))
            return
        }
        val config = BDFaceSDKConfig().apply {
            maxDetectNum = 1 // 最大检测人脸数
            trackInterval = Int.MAX_VALUE.toFloat() // 检测帧抽

            minFaceSize = 80
            notRGBFaceThreshold = 0.5f
            notNIRFaceThreshold = 0.5f
            isAttribute = false
            isCheckBlur = true // 是否进行模糊度检测
            isHeadPose = true // 是否需要进行头部姿态角检测
            isIllumination = true // 是否开启亮度检测
            isOcclusion = true // 是否进行遮档检测
        }
        FaceSDKManager.getInstance()
            .initModel(context, config, object : SdkInitListener {
                override fun initStart() {

                }

                override fun initLicenseSuccess() {

                }

                override fun initLicenseFail(errorCode: Int, msg: String) {

                }


                override fun initModelSuccess() {
                    FaceSDKManager.initModelSuccess = true
                    completed(Result.success(1))
                }

                override fun initModelFail(errorCode: Int, msg: String) {
                    FaceSDKManager.initModelSuccess = false
                    completed(Result.failure(Throwable("模型加载失败，请尝试重启应用")))
                }

            })
    }

    /**
     * Keeps the caller's array as is; the copy is made per frame in processPreviewData.
     */
    fun setRgbData(data: ByteArray, width: Int, height: Int) {
        rgbNv21 = data
        rgbWidth = width
        rgbHeight = height
    }

    /**
     * A null array makes processPreviewData return before detection, so no result is produced
     * until IR data arrives.
     */
    fun setIRData(data: ByteArray?, width: Int, height: Int) {
        irNv21 = data
        irWidth = width
        irHeight = height
    }

    /**
     * Synchronized on FaceHelper so only one frame pair is in detection at a time. The clones keep
     * later setter calls from changing the bytes, and the runnable keeps its own RGB copy.
     */
    @Synchronized
    fun processPreviewData() {
        try {
            val rgbNv21 = rgbNv21?.clone() ?: return
            val irNv21 = irNv21?.clone() ?: return

            // Height is passed before width together with the value 90; the crop Rect in
            // FaceRecognizeRunnable swaps its axes the same way.
            val rgbImg = BDFaceImageConfig(
                rgbHeight,
                rgbWidth,
                90,
                1,
                BDFaceSDKCommon.BDFaceImageType.BDFACE_IMAGE_TYPE_YUV_NV21
            )
            rgbImg.setData(rgbNv21)
            val nirImg = BDFaceImageConfig(
                irHeight,
                irWidth,
                90,
                1,
                BDFaceSDKCommon.BDFaceImageType.BDFACE_IMAGE_TYPE_YUV_NV21
            )
            nirImg.setData(irNv21)
            FaceSDKManager.getInstance().onDetectCheck(
                rgbImg, nirImg, null,
                checkConfig, object : FaceDetectCallBack {
                    override fun onFaceDetectCallback(livenessModel: LivenessModel?) {
                        // Resetting first means any early return below leaves the NO_ALIVE color.
                        this@FaceHelper.renderColor = FaceColor.NO_ALIVE.color
                        if (livenessModel == null) {
                            return
                        }
                        val trackFaceInfo = livenessModel.trackFaceInfo
                        val faceSize = trackFaceInfo?.size ?: 0
                        Log.e(TAG, "人脸数量 faceSize = $faceSize")
                        if (faceSize == 0) {
                            Log.e(TAG, "没有检测到人脸")
                            faceRecognizeListener?.onFaceRecognizeTip("没有检测到人脸")
                            return
                        }
                        // The list is replaced before the multi-face check, so getFaceInfoList
                        // still shows every face when the frame is rejected.
                        synchronized(faceList) {
                            faceList.clear()
                            faceList.addAll(livenessModel.trackFaceInfo)
                        }
                        if (faceSize > 1) {
                            faceRecognizeListener?.onFaceRecognizeTip("检测到多张人脸")
                            Log.e(TAG, "检测到多张人脸")
                            return
                        }
                        // Both scores must reach 0.6 or more. For example, RGB 0.72 with IR 0.55
                        // passes here but is rejected at the IR check with the same tip.
                        if (livenessModel.rgbLivenessScore < 0.6f) {
                            faceRecognizeListener?.onFaceRecognizeTip("请调整角度靠近正对摄像头")
                            Log.e(TAG, "RGB 活体不通过: " + livenessModel.rgbLivenessScore)
                            return
                        }
                        if (livenessModel.irLivenessScore < 0.6f) {
                            faceRecognizeListener?.onFaceRecognizeTip("请调整角度靠近正对摄像头")
                            Log.e(TAG, "IR 活体不通过: " + livenessModel.irLivenessScore)
                            return
                        }
                        this@FaceHelper.renderColor = FaceColor.ALIVE.color

                        Log.e(
                            TAG,
                            "onFaceDetectCallback: faceSize=$faceSize, faceSize1=${livenessModel.faceSize}" +
                                    ",  rgbLivenessScore=${livenessModel.rgbLivenessScore}" +
                                    "  irLivenessScore=${livenessModel.irLivenessScore}"
                        )
                        // Submits only when the queue slot is free, since execute on a full queue
                        // would throw under the executor's default rejection policy.
                        if (frThreadQueue.remainingCapacity() > 0) {
                            // With faceSize equal to 1, first() is the only face; rgbNv21 is this
                            // frame's clone.
                            frExecutor.execute(FaceRecognizeRunnable(faceList.first(), rgbNv21))
                        }

                    }

                    override fun onFaceDetectDarwCallback(livenessModel: LivenessModel?) {
                    }

                    // Clears the list on any SDK tip, so no boxes from an earlier frame remain.
                    override fun onTip(code: Int, msg: String) {
                        LoggerHelper.write("FaceCheck onTip: code=$code, msg=$msg")

                        synchronized(faceList) {
                            faceList.clear()
                        }
                    }


                })
        } catch (e: Throwable) {
            e.printStackTrace()
        }
    }

    /**
     * The getter builds a new config on every access, which happens once per processed frame.
     */
    private val checkConfig: BDFaceCheckConfig
        private get() {
            val detectConf = BDFaceDetectListConf()
            detectConf.usingQuality = true
            detectConf.usingHeadPose = true // 是否进行头部姿态角检测
            detectConf.usingBestImage = true
            val livenessConf = BDLiveConfig(
                0.1f,
                0.5f,
                0.5f
            )
            return BDFaceCheckConfig(
                1,
                false,
                0.5f,
                true,
                0,
                3,
                detectConf,
                BDQualityConfig(0.5f, 0.5f, 15f, 0.8f, 0.8f, 0.8f, 0.8f, 0.8f, 0.8f, 0.8f),
                livenessConf
            )
        }

    /**
     * Returns a snapshot copy, so callers can iterate it while the detection callback replaces the
     * shared list.
     */
    fun getFaceInfoList(): List<FaceInfo> {
        synchronized(faceList) {
            return ArrayList(faceList)
        }
    }

    /**
     * Runs on the single frExecutor thread.
     */
    class FaceRecognizeRunnable(
        private val faceInfo: FaceInfo,
        private val rgbData: ByteArray
    ) : Runnable {
        override fun run() {

            val curTime = System.currentTimeMillis()

            // With interval 2000, after an attempt at 10000 ms any run before 12000 ms returns
            // here without doing anything.
            if (curTime - lastRecTime < interval) {
                return
            }
            LoggerHelper.write("$curTime: 开始识别")
            // Updated before the listener check and the crop, so an attempt that fails afterwards
            // still uses up the interval.
            lastRecTime = curTime

            if (faceRecognizeListener == null) {
                LoggerHelper.write(
                    System.currentTimeMillis().toString() + ": faceRecognizeListener === NULL"
                )
                return
            }

            // The Rect takes its left and right edges from centerY and its top and bottom from
            // centerX. For example, centerX 200, centerY 300, width 100 and height 120 give
            // Rect(240, 150, 360, 250).
            val bitmap = BitmapUtils.rotateNV21ToBitmap(
                rgbData,
                rgbWidth,
                rgbHeight,
                90f,
                0,
                Rect(
                    (faceInfo.centerY - faceInfo.height / 2).roundToInt(),
                    (faceInfo.centerX - faceInfo.width / 2).roundToInt(),
                    (faceInfo.centerY + faceInfo.height / 2).roundToInt(),
                    (faceInfo.centerX + faceInfo.width / 2).roundToInt()
                )
            )
            if (bitmap == null) {
                LoggerHelper.write(
                    System.currentTimeMillis()
                        .toString() + ": 人脸裁剪失败 bitmap === NULL"
                )
                return
            }
            val imgBase64 = Base64Util.bitmapToBase64(bitmap)
            BitmapUtils.saveTmpFace(bitmap, "tmp.jpg")
            LoggerHelper.write(System.currentTimeMillis().toString() + ": 人脸识别请求")
            // All listener calls and the API request start on the handler's thread rather than the
            // executor thread.
            handler.post {
                // When there is no listener or onStartRec returns false, only onCompleted is
                // reported.
                if (faceRecognizeListener == null || !faceRecognizeListener!!.onStartRec()) {
                    faceRecognizeListener?.onCompleted()
                    return@post
                }
                LoggerHelper.write(
                    System.currentTimeMillis()
                        .toString() + ":FaceCheck imgBase64= data:image/jpeg;base64," + imgBase64
                )
                // The success value passes to the listener as the checkId, and onCompleted follows
                // either outcome.
                Api.borrow(imgBase64!!, "1", null) { result ->
                    result.onSuccess {
                        LoggerHelper.write(
                            "${System.currentTimeMillis()}:$TAG bracelet/borrow 人脸识别成功 $it"
                        )
                        faceRecognizeListener?.onFaceRecognizeSuccess(it)
                        faceRecognizeListener?.onCompleted()

                    }.onFailure {
                        LoggerHelper.write(
                            "${System.currentTimeMillis()}:$TAG bracelet/borrow 人脸识别失败 ${it.message}"
                        )
                        faceRecognizeListener?.onFaceRecognizeFail(it.message ?: "失败")
                        faceRecognizeListener?.onCompleted()
                    }
                }
            }


        }

    }
}
