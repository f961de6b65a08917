/*
 * Draws the camera surface view with its canvas clipped so the bottom strip is left out.
 */
package com.ixbevo.bracelet.view.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.util.AttributeSet;

import com.guo.android_extend.widget.CameraGLSurfaceView;

public class ShapeCameraGLSurfaceView extends CameraGLSurfaceView {
    public ShapeCameraGLSurfaceView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ShapeCameraGLSurfaceView(Context context) {
        super(context);
    }

    @Override
    public void draw(Canvas canvas) {
        Path path = new Path();
        // The clip spans the full width and stops 55 pixels above the bottom edge; with a height
        // of 800 it covers rows 0 to 745.
        path.addRect(0, 0, getWidth(), getHeight() - 55, Path.Direction.CCW);
        canvas.clipPath(path);
        // The clip is set before super.draw, so everything that call draws is limited to the
        // rectangle.
        super.draw(canvas);
    }
}
