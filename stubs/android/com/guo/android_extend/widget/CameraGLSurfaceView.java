// Stand-in for the camera views library (com.guo.android_extend): shows the last frame that its
// CameraSurfaceView gave it (grey, from the Y plane), turned and mirrored as set up, with the
// boxes of gles2Render.draw_rect on it. There is no GL under the host, so it draws with a Canvas.
package com.guo.android_extend.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.opengl.GLSurfaceView;
import android.util.AttributeSet;

public class CameraGLSurfaceView extends GLSurfaceView {

    public class GLES2Render {
        private Rect[] rects = new Rect[0];
        private final Paint paint = new Paint();

        public void draw_rect(Rect[] rects, int color, int thickness) {
            this.rects = rects;
            paint.setColor(color);
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(thickness);
            postInvalidate();
        }
    }

    public GLES2Render gles2Render = new GLES2Render();
    private CameraFrameData frame;
    private boolean autoFit;
    private int mirror;
    private int rotate;

    public CameraGLSurfaceView(Context context) {
        this(context, null);
    }

    public CameraGLSurfaceView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // A SurfaceView skips onDraw unless this is turned off, so without it the Canvas drawing
        // below would never run. The library's view renders through GL instead.
        setWillNotDraw(false);
    }

    void setup(boolean autoFit, int mirror, int rotate) {
        this.autoFit = autoFit;
        this.mirror = mirror;
        this.rotate = rotate;
    }

    void render(CameraFrameData frame) {
        this.frame = frame;
        postInvalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        CameraFrameData f = frame;
        if (f == null) return;
        int[] pixels = new int[f.width * f.height];
        for (int i = 0; i < pixels.length; i++) {
            int y = f.data[i] & 0xff;
            pixels[i] = 0xff000000 | y << 16 | y << 8 | y;
        }
        Bitmap bitmap = Bitmap.createBitmap(pixels, f.width, f.height, Bitmap.Config.ARGB_8888);
        boolean turned = rotate % 180 != 0;
        float w = turned ? f.height : f.width, h = turned ? f.width : f.height;
        canvas.save();
        if (autoFit) canvas.scale(getWidth() / w, getHeight() / h);
        canvas.translate(w / 2, h / 2);
        if (mirror == 1) canvas.scale(-1, 1);
        canvas.rotate(rotate);
        canvas.translate(-f.width / 2f, -f.height / 2f);
        canvas.drawBitmap(bitmap, 0, 0, null);
        for (Rect r : gles2Render.rects) canvas.drawRect(r, gles2Render.paint);
        canvas.restore();
        bitmap.recycle();
    }
}
