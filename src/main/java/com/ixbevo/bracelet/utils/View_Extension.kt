package com.ixbevo.bracelet.utils

import android.os.SystemClock
import android.view.View

/**
 * A click within 500 ms of the last accepted one is ignored.
 */
fun View.setOnSingleClickListener(onClick: (View) -> Unit) {
    var next = 0L
    setOnClickListener {
        val now = SystemClock.uptimeMillis()
        if (now < next) return@setOnClickListener
        next = now + 500
        onClick(it)
    }
}

/**
 * Runs onClick after times taps, each within 500 ms of the one before; a slower tap starts over.
 */
fun View.setOnMultiClickListener(times: Int, onClick: (View) -> Unit) {
    var count = 0
    var last = 0L
    setOnClickListener {
        val now = SystemClock.uptimeMillis()
        count = if (count > 0 && now - last <= 500) count + 1 else 1
        last = now
        if (count >= times) {
            count = 0
            onClick(it)
        }
    }
}
