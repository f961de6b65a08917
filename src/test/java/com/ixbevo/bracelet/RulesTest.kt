/*
 * Checks how NFCHelper turns card ids into ten-digit numbers while the reader is open, and how the
 * single- and multi-click guards count taps on a View. The click test moves the paused main
 * looper's virtual clock with later.
 */
package com.ixbevo.bracelet

import android.content.Intent
import android.nfc.NfcAdapter
import android.os.Looper
import android.view.View
import com.ixbevo.bracelet.utils.NFCHelper
import com.ixbevo.bracelet.utils.setOnMultiClickListener
import com.ixbevo.bracelet.utils.setOnSingleClickListener
import java.time.Duration
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** The rules the home jobs rest on: card number forms and click guards. */
@RunWith(RobolectricTestRunner::class)
class RulesTest {

    /**
     * Runs the main-looper tasks that fall due within ms of virtual time, with no real waiting.
     */
    private fun later(ms: Long) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms))

    @Test
    fun cardNumbersAreTenDigitsOfTheLastFourIdBytesWhileTheReaderIsOpen() {
        val read = mutableListOf<String>()
        NFCHelper.listener = object : NFCHelper.NFCListener {
            override fun onNFCReadSuccess(cardNo10D: String, blockContent: String?) { read += cardNo10D }
        }
        NFCHelper.openZHRFID()
        NFCHelper.readCardNo("00BC614E")
        NFCHelper.readCardNo("b2d05e01")
        NFCHelper.readCardNo("not a card")
        NFCHelper.decode(Intent(NfcAdapter.ACTION_TAG_DISCOVERED)
            .putExtra(NfcAdapter.EXTRA_ID, byteArrayOf(0x04, 0x11, 0x22, 0x49, 0x96.toByte(), 0x02, 0xD2.toByte())))
        NFCHelper.closeZHRFID()
        NFCHelper.readCardNo("499602D2")
        // Hex 00BC614E is 12345678, padded to 0012345678, and B2D05E01 is 3000000001. The
        // seven-byte tag id gives its last four bytes, 499602D2, which is 1234567890. The non-hex
        // text and the read after closing add nothing.
        assertEquals(listOf("0012345678", "3000000001", "1234567890"), read)
    }

    @Test
    fun singleClickIgnoresRepeatsAndMultiClickNeedsQuickTaps() {
        val view = View(RuntimeEnvironment.getApplication())
        var single = 0
        view.setOnSingleClickListener { single++ }
        view.performClick()
        later(400)
        view.performClick()
        later(200)
        view.performClick()
        // Clicks come at 0, 400 and 600 ms. The second is past the guard window and counts; the
        // third, 200 ms after it, does not.
        assertEquals(2, single)

        var triple = 0
        view.setOnMultiClickListener(3) { triple++ }
        repeat(2) { view.performClick(); later(100) }
        later(600)
        repeat(5) { view.performClick(); later(100) }
        // The first two taps are followed by 700 ms of quiet, which drops their count. Of the next
        // five quick taps, the third fires.
        assertEquals(1, triple)
        view.performClick()
        // The sixth tap, coming after taps four and five, completes a second run of three.
        assertEquals(2, triple)
    }
}
