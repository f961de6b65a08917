/*
 * Converts dp to pixels by system density, truncating: 12 at density 2.625 gives 31.
 */
package com.zallalia.logger.extension

import android.content.res.Resources

fun Int.toPx(): Int {
    return (this * Resources.getSystem().displayMetrics.density).toInt()
}
