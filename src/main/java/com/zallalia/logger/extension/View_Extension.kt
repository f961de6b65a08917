/*
 * Finds the Activity behind a Context and reads the default display size in pixels.
 */
package com.zallalia.logger.extension

import android.app.Activity
import android.content.Context
import android.view.ContextThemeWrapper

fun Context.toActivity(): Activity?{
    if (this is Activity){
        return this
    }
    // Only one wrapper level is unwrapped, so a deeper chain returns null.
    if (this is ContextThemeWrapper) {
        val baseContext = this.baseContext
        if (baseContext is Activity) {
            return baseContext
        }
    }
    return null
}

val Activity.windowHeight: Int
    get() = windowManager?.defaultDisplay?.height ?: 0

val Activity.windowWidth: Int
    get() = windowManager?.defaultDisplay?.width ?: 0
