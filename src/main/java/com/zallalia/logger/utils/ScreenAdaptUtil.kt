/*
 * Rescales the activity's display metrics so the screen width equals width dp; 1080 px at 360
 * gives density 3.0 and 480 dpi.
 */
package com.zallalia.logger.utils

import android.app.Activity

object ScreenAdaptUtil {

    fun setCustomDensity(activity: Activity, width: Int = 360) {
        val displayMetrics = activity.resources.displayMetrics
        val targetDensity = displayMetrics.widthPixels.toFloat() / width

        displayMetrics.density = targetDensity
        displayMetrics.scaledDensity = targetDensity
        displayMetrics.densityDpi = (160 * targetDensity).toInt()
    }

}
