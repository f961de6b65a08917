package com.ixbevo.bracelet.home

import android.content.Intent
import android.nfc.NfcAdapter
import android.os.Looper
import android.view.View
import java.time.Duration
import org.robolectric.Shadows.shadowOf
import com.ixbevo.bracelet.R
import com.ixbevo.bracelet.databinding.FragmentGiveBackBinding
import com.ixbevo.bracelet.manage.DataManager
import com.ixbevo.bracelet.network.Api
import com.ixbevo.bracelet.view.activity.home.CardFetchFragment
import com.ixbevo.bracelet.view.activity.home.HomeActivity
import com.ixbevo.bracelet.view.activity.home.QRFetchFragment
import com.lordefen.bracelet_machine_sdk.BraceletMachineManager
import android.widget.TextView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.android.controller.ActivityController
import stubs.device.BraceletDispenser

/** Jobs 6-8 and 10: home, fetch by QR code and by card, give back, each from the home page. */
@RunWith(RobolectricTestRunner::class)
class HomeFlowsTest : KioskTest() {
    private lateinit var controller: ActivityController<HomeActivity>
    private val home get() = controller.get()

    private fun open(): HomeActivity {
        controller = Robolectric.buildActivity(HomeActivity::class.java).setup()
        waitFor { home.homeTypesFragment?.view != null }
        return home
    }

    private fun text(id: Int) = home.findViewById<TextView>(id).text.toString()

    private fun backHomeWith(fetched: Int) = waitFor { home.fragments.size == 1 && text(R.id.tvFetchNum) == "$fetched" }

    @Test
    fun homeShowsClockCountsSwitchedEntriesAndGuide() {
        DataManager.config = DataManager.config!!.copy(face_switch = "0")
        open()
        assertTrue(Regex("\\d\\d:\\d\\d").matches(text(R.id.tvTime)))
        assertTrue(text(R.id.tvWeek).matches(Regex("星期[一二三四五六日]")))
        assertTrue(Regex("\\d{4}-\\d\\d-\\d\\d").matches(text(R.id.tvDate)))
        assertEquals("5", text(R.id.tvCurrentNum))
        assertEquals("0", text(R.id.tvFetchNum))
        val types = home.homeTypesFragment!!.binding!!
        assertEquals(View.GONE, types.layoutFace.visibility)
        assertEquals(listOf(View.VISIBLE, View.VISIBLE, View.VISIBLE),
            listOf(types.layoutQR, types.layoutPay, types.layoutLeave).map { it.visibility })
        val guide = home.findViewById<View>(R.id.gifGuide)
        tap(home.findViewById(R.id.ivFetchHelp))
        assertEquals(View.VISIBLE, guide.visibility)
        tap(guide)
        assertEquals(View.GONE, guide.visibility)
    }

    @Test
    fun atMinimumEntriesAreMaskedAndRefused() {
        BraceletMachineManager.currentBracelet = 2
        DataManager.minBraceletNum = 2
        open()
        val types = home.homeTypesFragment!!.binding!!
        assertEquals(View.VISIBLE, types.tvMask1.visibility)
        assertEquals("手环数量不足，请联系管理员", tips().last())
        tap(types.layoutQR)
        controller.newIntent(Intent(NfcAdapter.ACTION_TAG_DISCOVERED).putExtra(NfcAdapter.EXTRA_ID, byteArrayOf(0x49, 0x96.toByte(), 0x02, 0xD2.toByte())))
        waitFor { true }
        assertEquals(1, home.fragments.size)
    }

    @Test
    fun qrTicketDispensesOnceThenServerRefusesIt() {
        open()
        tap(home.homeTypesFragment!!.binding!!.layoutQR)
        waitFor { home.fragments.lastOrNull() is QRFetchFragment }
        val qr = home.fragments.last() as QRFetchFragment
        assertEquals("请在扫码框内识别二维码(60)s", FragmentGiveBackBinding.bind(qr.requireView()).tvTips.text)
        keys(home, "PP20250001\n")
        waitFor { tips().contains("手环发放成功") }
        backHomeWith(1)
        assertEquals("4", text(R.id.tvCurrentNum))
        keys(home, "PP20250001\n")
        waitFor { tips().lastOrNull() == "该券码已使用" }
        backHomeWith(1)
    }

    @Test
    fun registeredCardDispensesByNfcAndByReader() {
        open()
        controller.newIntent(Intent(NfcAdapter.ACTION_TAG_DISCOVERED).putExtra(NfcAdapter.EXTRA_ID, byteArrayOf(0x49, 0x96.toByte(), 0x02, 0xD2.toByte())))
        waitFor { home.fragments.lastOrNull() is CardFetchFragment }
        backHomeWith(1)
        keys(home, "0400,B2D05E01\n")
        waitFor { home.fragments.lastOrNull() is CardFetchFragment }
        backHomeWith(2)
        keys(home, "0400,00000001\n")
        waitFor { tips().lastOrNull() == "该卡未登记" }
        assertEquals(listOf("手环发放成功", "手环发放成功"), tips().filter { it == "手环发放成功" })
    }

    @Test
    fun scannerDropsAPartialCodeLeftIdleForASecond() {
        open()
        keys(home, "PP2025")
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100))
        keys(home, "0001\n")
        waitFor { home.fragments.lastOrNull() is QRFetchFragment }
        assertEquals("0001", home.fragments.last().arguments?.getString("code"))
        waitFor { tips().lastOrNull() == "无效的券码" }
    }

    @Test
    fun braceletInSlotIsGivenBack() {
        var lent = false
        Api.borrow("1234567890", "3", null) { r -> Api.borrowCallback("0000100009", r.getOrThrow()) { lent = it.isSuccess } }
        waitFor { lent }
        DataManager.fetchNum = 1
        open()
        BraceletDispenser.slot("0000100009")
        tap(home.homeTypesFragment!!.binding!!.layoutLeave)
        waitFor { tips().contains("归还成功") }
        backHomeWith(0)
        assertEquals(6, BraceletMachineManager.currentBracelet)
        assertTrue(BraceletDispenser.stock.contains("0000100009"))
    }
}
