package com.ixbevo.bracelet.home

import android.content.Intent
import android.content.Intent.ACTION_TIME_TICK
import android.nfc.NfcAdapter
import android.os.Looper
import android.view.View
import android.widget.TextView
import com.ixbevo.bracelet.R
import com.ixbevo.bracelet.databinding.FragmentGiveBackBinding
import com.ixbevo.bracelet.manage.DataManager
import com.ixbevo.bracelet.network.Api
import com.ixbevo.bracelet.view.activity.home.CardFetchFragment
import com.ixbevo.bracelet.view.activity.home.HomeActivity
import com.ixbevo.bracelet.view.activity.home.QRFetchFragment
import com.lordefen.bracelet_machine_sdk.BraceletMachineManager
import com.zallalia.logger.dialog.LoadingDialog
import com.zallalia.logger.utils.DateHelper
import java.io.File
import java.time.Duration
import java.util.Date
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowSystemClock
import stubs.device.BraceletDispenser
import stubs.host.BackendServer

/** The home page and its flows: home, fetch by QR code and by card, give back. */
@RunWith(RobolectricTestRunner::class)
class HomeFlowsTest : KioskTest() {
    private lateinit var controller: ActivityController<HomeActivity>
    /**
     * Both read through the current controller, so they point at the activity that open last
     * built.
     */
    private val home get() = controller.get()
    private val types get() = home.homeTypesFragment!!.binding!!
    /** The tag of registered card 1234567890, as the NFC service delivers it. */
    private val tag = Intent(NfcAdapter.ACTION_TAG_DISCOVERED)
        .putExtra(NfcAdapter.EXTRA_ID, byteArrayOf(0x49, 0x96.toByte(), 0x02, 0xD2.toByte()))

    private fun open() {
        controller = Robolectric.buildActivity(HomeActivity::class.java).setup()
        waitFor { home.homeTypesFragment?.view != null }
    }

    private fun text(id: Int) = home.findViewById<TextView>(id).text.toString()

    private fun backHomeWith(fetched: Int) = waitFor { home.fragments.size == 1 && text(R.id.tvFetchNum) == "$fetched" }

    @Test
    fun homeShowsClockCountsSwitchedEntriesAndGuide() {
        // A face switch of "0" hides the face entry, which the visibility list below checks as
        // GONE.
        DataManager.config = DataManager.config!!.copy(face_switch = "0")
        open()
        assertTrue(text(R.id.tvTime).matches(Regex("\\d\\d:\\d\\d")))
        assertTrue(text(R.id.tvWeek).matches(Regex("星期[一二三四五六日]")))
        assertTrue(text(R.id.tvDate).matches(Regex("\\d{4}-\\d\\d-\\d\\d")))
        assertEquals(listOf("5", "0"), listOf(text(R.id.tvCurrentNum), text(R.id.tvFetchNum)))
        assertEquals(listOf(View.GONE, View.VISIBLE, View.VISIBLE, View.VISIBLE),
            listOf(types.layoutFace, types.layoutQR, types.layoutPay, types.layoutLeave).map { it.visibility })
        val guide = home.findViewById<View>(R.id.gifGuide)
        tap(home.findViewById(R.id.ivFetchHelp))
        assertEquals(View.VISIBLE, guide.visibility)
        tap(guide)
        assertEquals(View.GONE, guide.visibility)
    }

    @Test
    fun atMinimumEntriesAreMaskedAndRefused() {
        BraceletMachineManager.currentBracelet = 2
        // The count now equals the minimum, so the entries are masked and a shortage tip is shown.
        DataManager.minBraceletNum = 2
        open()
        assertEquals(View.VISIBLE, types.tvMask1.visibility)
        assertEquals("手环数量不足，请联系管理员", tips().last())
        tap(types.layoutQR)
        controller.newIntent(tag)
        // Neither the QR tap nor the NFC card opens a page, so only the home fragment stays.
        assertEquals(1, home.fragments.size)
        controller.pause().resume()
        // Coming back to the foreground shows a dialog again.
        assertTrue(ShadowDialog.getLatestDialog().isShowing)
    }

    @Test
    fun minuteTickUploadsTodaysLogWhenTheServerNamesNoDay() {
        val time = BackendServer.data.getAsJsonObject("time")
        // With upload_log true and no day named, the minute tick must upload today's log. The
        // finally block turns the flag off because BackendServer.data outlives this test.
        time.addProperty("upload_log", true)
        try {
            val today = DateHelper.getDateTime(Date(), "yyyyMMdd")
            val logs = File(RuntimeEnvironment.getApplication().getExternalFilesDir(null), "LocalLoger").apply { mkdirs() }
            // An old log sits next to today's, so uploading the wrong file would show up.
            File(logs, "20000101.log").writeText("旧日志")
            val stored = File("target/backend-files/02-fc-00-00-00-01")
            // Counting the files before the tick tells a new upload apart from earlier ones.
            val before = stored.list()?.size ?: 0
            open()
            home.sendBroadcast(Intent(ACTION_TIME_TICK))
            waitFor { (stored.list()?.size ?: 0) > before }
            val upload = stored.listFiles()!!.maxByOrNull { it.lastModified() }!!.readText()
            // The newest stored file must be the start of today's log, which may have grown since
            // the upload.
            assertTrue(File(logs, "$today.log").readText().startsWith(upload))
        } finally {
            time.addProperty("upload_log", false)
        }
    }

    @Test
    fun qrTicketDispensesOnceThenServerRefusesIt() {
        open()
        tap(types.layoutQR)
        waitFor { home.fragments.lastOrNull() is QRFetchFragment }
        // The tip shows the 60-second countdown as it begins.
        assertEquals("请在扫码框内识别二维码(60)s", FragmentGiveBackBinding.bind(home.fragments.last().requireView()).tvTips.text)
        // keys types through the home activity, the way the scanner sends a code ended by a
        // newline.
        keys(home, "PP20250001\n")
        waitFor { tips().contains("手环发放成功") }
        backHomeWith(1)
        assertEquals("4", text(R.id.tvCurrentNum))
        // The same code again is refused as used, and the fetch count stays at 1.
        keys(home, "PP20250001\n")
        waitFor { tips().last() == "该券码已使用" }
        backHomeWith(1)
    }

    @Test
    fun registeredCardDispensesByNfcAndByReader() {
        open()
        controller.newIntent(tag)
        waitFor { home.fragments.lastOrNull() is CardFetchFragment }
        backHomeWith(1)
        // The reader line's hex part B2D05E01 reads as card 3000000001, as in RulesTest, and
        // dispenses a second bracelet.
        keys(home, "0400,B2D05E01\n")
        waitFor { home.fragments.lastOrNull() is CardFetchFragment }
        backHomeWith(2)
        keys(home, "0400,00000001\n")
        // An unregistered card number gets the not-registered tip.
        waitFor { tips().last() == "该卡未登记" }
    }

    @Test
    fun scannerDropsAPartialCodeLeftIdleForASecond() {
        open()
        keys(home, "PP2025")
        // 1.1 s of quiet drops the pending PP2025, so only 0001 reaches QRFetchFragment as its
        // code.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100))
        keys(home, "0001\n")
        assertEquals("0001", (home.fragments.last() as QRFetchFragment).arguments?.getString("code"))
        waitFor { tips().lastOrNull() == "无效的券码" }
    }

    @Test
    fun braceletInSlotIsGivenBack() {
        var lent = false
        // First lends bracelet 0000100009 to card 1234567890 through Api, so the backend has a
        // loan to take back.
        Api.borrow("1234567890", "3", null) { r -> Api.borrowCallback("0000100009", r.getOrThrow()) { lent = it.isSuccess } }
        waitFor { lent }
        DataManager.fetchNum = 1
        open()
        BraceletDispenser.slot("0000100009")
        tap(types.layoutLeave)
        waitFor { tips().contains("归还成功") }
        backHomeWith(0)
        // The returned bracelet brings the count to 6 and the fetches to 0.
        assertEquals(6, BraceletMachineManager.currentBracelet)
    }

    @Test
    fun aGiveBackWhoseConfirmationFailsSaysSoAndGoesHome() {
        var lent = false
        Api.borrow("1234567890", "3", null) { r -> Api.borrowCallback("0000100008", r.getOrThrow()) { lent = it.isSuccess } }
        waitFor { lent }
        open()
        BraceletDispenser.slot("0000100008")
        tap(types.layoutLeave)
        // One task at a time, so the network can go after the check and before the slot takes the bracelet in.
        val main = shadowOf(Looper.getMainLooper())
        val end = System.currentTimeMillis() + 20_000
        // Gives up after 20 real seconds. Whenever the looper is idle, the clock moves 10 ms so
        // that delayed tasks come due.
        while (ShadowDialog.getLatestDialog() !is LoadingDialog && System.currentTimeMillis() < end) {
            if (main.isIdle) ShadowSystemClock.advanceBy(Duration.ofMillis(10)).also { Thread.sleep(1) } else main.runOneTask()
        }
        Api.setHost("http://127.0.0.1:1/")
        waitFor { home.fragments.size == 1 }
        // The page still returns home, but without the success tip.
        assertNotEquals("归还成功", tips().last())
    }
}
