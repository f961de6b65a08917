package com.ixbevo.bracelet.utils

import android.graphics.Bitmap
import android.util.Base64
import java.io.ByteArrayOutputStream

object Base64Util {
    /**
     * The bitmap as JPEG in Base64 on one line, or null when it cannot be compressed.
     */
    fun bitmapToBase64(bitmap: Bitmap): String? {
        val out = ByteArrayOutputStream()
        if (!bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out)) return null
        return Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP)
    }
}
