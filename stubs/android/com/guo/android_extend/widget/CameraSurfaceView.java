// Stand-in for the camera views library (com.guo.android_extend): while attached it opens the
// camera that its listener sets up and, while that camera is open, hands its preview frames (NV21
// at the preview size and frame rate) to onPreview and to the CameraGLSurfaceView it was joined to.
// The frames come from the camera device stand-in (stubs.device.CameraDevice): a timer fetches
// them and the main thread delivers them, one at a time.
package com.guo.android_extend.widget;

import android.content.Context;
import android.graphics.ImageFormat;
import android.hardware.Camera;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.util.Log;
import android.view.SurfaceView;

import java.util.Timer;
import java.util.TimerTask;

import stubs.device.CameraDevice;

public class CameraSurfaceView extends SurfaceView {
    private static final String TAG = "CameraSurfaceView";

    public interface OnCameraListener {
        Camera setupCamera();

        void setupChanged(int format, int width, int height);

        boolean startPreviewImmediately();

        Object onPreview(byte[] data, int width, int height, int format, long timestamp);

        void onBeforeRender(CameraFrameData data);

        void onAfterRender(CameraFrameData data);
    }

    private final Handler handler = new Handler(Looper.getMainLooper());
    private OnCameraListener listener;
    private CameraGLSurfaceView glView;
    private Camera camera;
    private Timer timer;
    private volatile boolean pending;
    private boolean printFps;
    private int frames;
    private long fpsStart;

    public CameraSurfaceView(Context context) {
        super(context);
    }

    public CameraSurfaceView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnCameraListener(OnCameraListener listener) {
        this.listener = listener;
    }

    public void debug_print_fps(boolean preview, boolean render) {
        printFps = preview || render;
    }

    public void setupGLSurafceView(CameraGLSurfaceView view, boolean autoFit, int mirror, int rotate) {
        glView = view;
        view.setup(autoFit, mirror, rotate);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        camera = listener == null ? null : listener.setupCamera();
        if (camera == null) return;
        Camera.Parameters parameters = camera.getParameters();
        final Camera.Size size = parameters.getPreviewSize();
        listener.setupChanged(ImageFormat.NV21, size.width, size.height);
        if (!listener.startPreviewImmediately()) return;
        camera.startPreview();
        timer = new Timer(true);
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                if (pending) return;
                final byte[] data = CameraDevice.capture(size.width, size.height);
                pending = true;
                handler.post(() -> {
                    pending = false;
                    deliver(data, size.width, size.height);
                });
            }
        }, 0, 1000 / parameters.getPreviewFrameRate());
    }

    private void deliver(byte[] data, int width, int height) {
        if (camera == null) return;
        long timestamp = System.currentTimeMillis();
        Object params = listener.onPreview(data, width, height, ImageFormat.NV21, timestamp);
        CameraFrameData frame = new CameraFrameData(data, width, height, ImageFormat.NV21, timestamp, params);
        listener.onBeforeRender(frame);
        if (glView != null) glView.render(frame);
        listener.onAfterRender(frame);
        if (printFps && ++frames > 0 && timestamp - fpsStart >= 1000) {
            if (fpsStart > 0) Log.d(TAG, "fps = " + frames * 1000 / (timestamp - fpsStart));
            frames = 0;
            fpsStart = timestamp;
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        if (timer != null) timer.cancel();
        timer = null;
        handler.removeCallbacksAndMessages(null);
        pending = false;
        if (camera != null) {
            camera.stopPreview();
            camera.release();
        }
        camera = null;
        super.onDetachedFromWindow();
    }
}
