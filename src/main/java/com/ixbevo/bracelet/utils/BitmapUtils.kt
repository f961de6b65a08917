package com.ixbevo.bracelet.utils

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.Matrix
import android.graphics.Rect
import java.io.File
import java.io.FileOutputStream

/**
 * Face crops out of NV21 camera frames. saveTmpFace keeps the last crop under files/face once init
 * has run, and keeps nothing before.
 */
object BitmapUtils {
    private var faceDir: File? = null

    fun init(context: Context) {
        faceDir = File(context.filesDir, "face").apply { mkdirs() }
    }

    /**
     * Cuts rect (in the frame's own coordinates, clipped to the frame) out of the frame, then turns
     * it by degrees and mirrors it when mirror is 1. Null when no part of rect is inside the frame.
     */
    fun rotateNV21ToBitmap(nv21: ByteArray, width: Int, height: Int, degrees: Float, mirror: Int,
                           rect: Rect): Bitmap? {
        val crop = Rect(rect)
        if (!crop.intersect(0, 0, width, height)) return null
        val pixels = IntArray(crop.width() * crop.height())
        for (y in crop.top until crop.bottom) {
            for (x in crop.left until crop.right) {
                val l = nv21[y * width + x].toInt() and 0xff
                val uv = width * height + y / 2 * width + x / 2 * 2
                val v = (nv21[uv].toInt() and 0xff) - 128
                val u = (nv21[uv + 1].toInt() and 0xff) - 128
                pixels[(y - crop.top) * crop.width() + x - crop.left] = Color.rgb(
                    (l + 1.402f * v).toInt().coerceIn(0, 255),
                    (l - 0.344f * u - 0.714f * v).toInt().coerceIn(0, 255),
                    (l + 1.772f * u).toInt().coerceIn(0, 255)
                )
            }
        }
        val bitmap = Bitmap.createBitmap(pixels, crop.width(), crop.height(), Bitmap.Config.ARGB_8888)
        val matrix = Matrix().apply {
            postRotate(degrees)
            if (mirror == 1) postScale(-1f, 1f)
        }
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.width, bitmap.height, matrix, true)
    }

    fun saveTmpFace(bitmap: Bitmap, name: String) {
        val dir = faceDir ?: return
        FileOutputStream(File(dir, name)).use {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, it)
        }
    }
}
