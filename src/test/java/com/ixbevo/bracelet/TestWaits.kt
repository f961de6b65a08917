package com.ixbevo.bracelet

import android.os.Looper
import org.robolectric.Shadows.shadowOf

/**
 * Runs the paused main looper until the condition holds, so that work answered on background
 * threads (network, serial) reaches the main thread. Returns whether it held in time.
 */
fun idleUntil(timeoutMs: Long = 10_000, condition: () -> Boolean): Boolean {
    val end = System.currentTimeMillis() + timeoutMs
    while (true) {
        shadowOf(Looper.getMainLooper()).idle()
        if (condition()) return true
        if (System.currentTimeMillis() > end) return false
        Thread.sleep(20)
    }
}
