// Stand-in for the TouchEffects library (com.lky.toucheffectsmodule): every clickable view of the
// activity dims while it is pressed.
package com.lky.toucheffectsmodule.factory;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

public final class TouchEffectsFactory {

    private static final View.OnTouchListener PRESS = (v, e) -> {
        int action = e.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN) {
            v.setAlpha(0.6f);
        } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            v.setAlpha(1f);
        }
        return false;
    };

    private TouchEffectsFactory() {
    }

    /** Called before the activity's onCreate; the views are reached once its window has them. */
    public static void initTouchEffects(Activity activity) {
        new Handler(Looper.getMainLooper()).post(() -> {
            View decor = activity.getWindow().getDecorView();
            apply(decor);
            decor.getViewTreeObserver().addOnGlobalLayoutListener(() -> apply(decor));
        });
    }

    private static void apply(View view) {
        if (view.isClickable()) view.setOnTouchListener(PRESS);
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) apply(group.getChildAt(i));
        }
    }
}
