/*
 * Plays voice prompts from raw resources through one shared MediaPlayer. Each public method only
 * picks a resource and goes through play, which releases the current player before creating and
 * starting the next.
 */
package com.ixbevo.bracelet.utils

import android.media.MediaPlayer
import com.ixbevo.bracelet.BraceletApplication
import com.ixbevo.bracelet.R

/**
 * 语音提示。A new prompt stops the one still playing.
 */
object SoundHelper {
    /**
     * The current player, or null once it has finished or could not be created.
     */
    private var player: MediaPlayer? = null

    private fun play(id: Int) {
        player?.release()
        // create gives null when the sound cannot be opened; then nothing plays.
        player = MediaPlayer.create(BraceletApplication.context, id)?.apply {
            setOnCompletionListener {
                it.release()
                // Cleared only if no newer prompt has replaced it; clearing it anyway would drop
                // the newer player, which the next play would then not release.
                if (player === it) player = null
            }
            start()
        }
    }

    fun pushBracelet() = play(R.raw.sound1)

    fun settingFetch() = play(R.raw.sound2)

    fun logSuccess() = play(R.raw.sound3)

    fun logFail() = play(R.raw.sound4)

    fun noBrand() = play(R.raw.sound5)

    fun guide() = play(R.raw.sound6)

    fun fetchSuccess() = play(R.raw.sound7)

    fun qrScan() = play(R.raw.sound8)

    fun face() = play(R.raw.sound9)

    fun reciveTip() = play(R.raw.sound10)

    fun reciveSuccess() = play(R.raw.sound11)

    fun reciveFail() = play(R.raw.sound12)
}
