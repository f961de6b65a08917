package com.ixbevo.bracelet.home

import android.os.Looper
import android.view.KeyCharacterMap
import android.view.KeyEvent
import android.view.View
import androidx.test.platform.app.InstrumentationRegistry
import cn.shorr.serialport.SerialPortService
import com.ixbevo.bracelet.idleUntil
import com.ixbevo.bracelet.logInForConfig
import com.ixbevo.bracelet.wireSerialPort
import com.ixbevo.bracelet.manage.DataManager
import com.ixbevo.bracelet.network.Api
import com.ixbevo.bracelet.view.activity.base.BaseFragmentActivity
import com.ixbevo.bracelet.view.dialog.ResultTipsDialog
import com.lordefen.bracelet_machine_sdk.BraceletMachineManager
import java.time.Duration
import org.junit.After
import org.junit.Assert.assertTrue
import org.junit.Before
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ServiceController
import org.robolectric.shadows.ShadowDialog
import stubs.device.BraceletDispenser
import stubs.host.BackendServer

/** Behind the licence: the backend stand-in logged in with its config, the simulated dispenser on the port. */
abstract class KioskTest {
    private lateinit var port: ServiceController<SerialPortService>

    @Before
    fun startStandIns() {
        // A kiosk's touch screen: no view holds key focus, so the scanner's line feed reaches the activity.
        InstrumentationRegistry.getInstrumentation().setInTouchMode(true)
        Api.setHost("http://127.0.0.1:${BackendServer.start(0)}/")
        BackendServer.data.getAsJsonObject("version").addProperty("version", "1.1.6")
        DataManager.config = logInForConfig()
        DataManager.minBraceletNum = 0
        DataManager.fetchNum = 0
        val app = RuntimeEnvironment.getApplication()
        port = wireSerialPort()
        BraceletMachineManager.destoryProcessor()
        BraceletMachineManager.loadData(app)
        BraceletMachineManager.maxBracelet = 120
        BraceletMachineManager.currentBracelet = 5
        BraceletDispenser.stock.clear()
        BraceletDispenser.stock.addAll((1..5).map { "000010000$it" })
        BraceletDispenser.inSlot = null
    }

    @After
    fun stopStandIns() {
        BackendServer.stop()
        port.destroy()
    }

    /** Lets the (paused) clock run on while waiting, so delays and closing dialogs pass. */
    fun waitFor(condition: () -> Boolean) = assertTrue(idleUntil(20_000) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
        condition()
    })

    fun tap(view: View) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600))
        assertTrue(view.performClick())
    }

    /** As a barcode scanner or card reader types; a line feed ends its input. */
    fun keys(activity: BaseFragmentActivity, text: String) {
        val map = KeyCharacterMap.load(KeyCharacterMap.VIRTUAL_KEYBOARD)
        for (c in text) {
            if (c == '\n') activity.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER))
            else map.getEvents(charArrayOf(c)).forEach { activity.dispatchKeyEvent(it) }
        }
    }

    /** Texts of the result dialogs shown so far, in order. */
    fun tips() = ShadowDialog.getShownDialogs().filterIsInstance<ResultTipsDialog>()
        .map { it.viewBinding!!.tvTips.text.toString() }

    /** The in-kiosk toast while it shows, else "". */
    fun toast(activity: BaseFragmentActivity) =
        activity.baseBinding!!.tvToast.let { if (it.visibility == View.VISIBLE) it.text.toString() else "" }
}
