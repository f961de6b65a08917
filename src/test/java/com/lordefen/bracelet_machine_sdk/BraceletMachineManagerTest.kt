/*
 * Exercises the bracelet machine manager end to end. Commands go out through SerialPortService to
 * the simulated dispenser, and its replies come back through the same service; the callback
 * objects below record each result as a short string. Every callback must arrive on the main
 * thread, and take collects them while the looper runs. The manager is one shared object, so setUp
 * drops any running operation, reloads saved data and empties the dispenser's stock and slot
 * before each test.
 */
package com.lordefen.bracelet_machine_sdk

import android.app.Application
import android.content.Context
import android.os.Looper
import cn.shorr.serialport.SerialPortService
import com.ixbevo.bracelet.idleUntil
import com.ixbevo.bracelet.wireSerialPort
import com.lordefen.bracelet_machine_sdk.Machine.CardDataModel
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ServiceController
import org.robolectric.annotation.Config
import stubs.device.BraceletDispenser

/** The manager through the serial layer and the simulated dispenser behind the serial stand-in. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class BraceletMachineManagerTest {
    private val m = BraceletMachineManager
    private val app = RuntimeEnvironment.getApplication()
    private lateinit var port: ServiceController<SerialPortService>
    private val events = mutableListOf<String>()
    private val nums = mutableListOf<Int>()

    /**
     * Fails the test if a callback arrives on any thread other than the main one.
     */
    private fun log(e: String) {
        assertSame(Looper.getMainLooper().thread, Thread.currentThread())
        events += e
    }

    /** Waits until [n] events came, then takes them. */
    private fun take(n: Int): List<String> {
        // Waits until at least n events have come, then returns all of them, so any extra event
        // makes the caller's equality check fail; the list is cleared for the next step.
        assertTrue(idleUntil { events.size >= n })
        return events.toList().also { events.clear() }
    }

    /**
     * Each callback records its outcome as a word plus its arguments, so a test can compare whole
     * sequences such as ok followed by done.
     */
    private val fetch = object : FetchCallback {
        override fun onFetchSuccess(no: String, hexNo: String) = log("ok $no $hexNo")
        override fun onFetchFail(msg: String) = log("fail $msg")
        override fun onCompleted() = log("done")
    }
    private val check = object : CheckSelfCallback {
        override fun onCheckSelfSuccess() = log("ok")
        override fun onCheckSelfFail(msg: String) = log("fail $msg")
        override fun onCompleted() = log("done")
    }
    private val read = object : WRGiveBackCallback {
        override fun onSuccess(card: CardDataModel) = log("ok ${card.CardNo}")
        override fun onGiveBackFail(msg: String) = log("fail $msg")
        override fun onCompleted() = log("done")
    }
    private val open = object : AllowGiveBackCallback {
        override fun onSuccess() = log("ok")
        override fun onFail(msg: String) = log("fail $msg")
        override fun onCompleted() = log("done")
    }
    private val system = object : BraceletMachineSystemListener {
        override fun onSuccess() = log("ok")
        override fun onFail() = log("fail")
    }

    @Before
    fun setUp() {
        port = wireSerialPort()
        // Drops whatever operation an earlier test left waiting before the saved data is loaded
        // again.
        m.destoryProcessor()
        m.loadData(app)
        // Runs the work posted to the main looper so far before the count listener is attached.
        shadowOf(Looper.getMainLooper()).idle()
        m.braceletMachineListener = object : BraceletMachineListener {
            override fun onCurrentNumChange(num: Int) { nums += num }
        }
        BraceletDispenser.stock.clear()
        BraceletDispenser.inSlot = null
    }

    @Test
    fun checkSelfAndFetchByCardTypeUntilEmpty() {
        BraceletDispenser.stock.addAll(listOf("0000100001", "0000100002"))
        m.currentBracelet = 2
        m.setCardType(BraceletMachineManager.CardType.ID)
        m.checkSelf(check)
        assertEquals(listOf("ok", "done"), take(2))

        m.fetchBracelet(fetch)
        m.fetchBracelet(fetch) // the machine is busy with the first
        // The four callbacks come in no fixed order, so they are compared sorted; with ID type the
        // hex form of 100001 is 000186a1, the number written in hex.
        assertEquals(listOf("done", "done", "fail 手环机正忙，请稍后再试", "ok 0000100001 000186a1"), take(4).sorted())

        m.setCardType(BraceletMachineManager.CardType.IC)
        m.fetchBracelet(fetch)
        // With IC type the same number comes out byte-reversed: 100002 is 0x000186a2, reported as
        // a2 86 01 00.
        assertEquals(listOf("ok 0000100002 a2860100", "done"), take(2))
        // The 2 comes from the direct assignment above, and each bracelet handed out lowers it by
        // one.
        assertEquals(listOf(2, 1, 0), nums)

        m.fetchBracelet(fetch)
        // With the stock empty the fetch fails and the count stays at 0.
        assertEquals(listOf("fail 没有找到手环", "done"), take(2))
        assertEquals(0, m.currentBracelet)
    }

    @Test
    fun giveBackReadsThenTakesInUntilFull() {
        m.maxBracelet = 2
        m.currentBracelet = 1
        m.readRecyclingNo(read)
        // Nothing is in the slot yet, so the read fails.
        assertEquals(listOf("fail 未检测到手环", "done"), take(2))

        BraceletDispenser.slot("0000100007")
        m.readRecyclingNo(read)
        assertEquals(listOf("ok 0000100007", "done"), take(2))
        m.openRecycling(open)
        assertEquals(listOf("ok", "done"), take(2))
        // Taking the bracelet in raises the count from 1 to the max of 2 and moves the bracelet
        // into the dispenser's stock.
        assertEquals(2, m.currentBracelet)
        assertEquals(listOf("0000100007"), BraceletDispenser.stock.toList())

        BraceletDispenser.slot("0000100008")
        // Waits until the dispenser shows the bracelet in its slot before the intake is tried.
        assertTrue(idleUntil { BraceletDispenser.inSlot != null })
        m.openRecycling(open)
        // At the max of 2 the intake is refused and the count is unchanged.
        assertEquals(listOf("fail 手环机已满", "done"), take(2))
        assertEquals(2, m.currentBracelet)
    }

    @Test
    fun pushTakesInEachBraceletUntilStopped() {
        m.currentBracelet = 0
        m.sysStartPush(system)
        // Starting push answers once; after that every slotted bracelet is taken in without a
        // further call.
        assertEquals(listOf("ok"), take(1))
        BraceletDispenser.slot("0000100011")
        BraceletDispenser.slot("0000100012")
        assertTrue(idleUntil { m.currentBracelet == 2 })
        m.sysStopPush(system)
        assertEquals(listOf("ok"), take(1))
        // With push stopped, a bracelet put in the slot is no longer taken in.
        BraceletDispenser.slot("0000100013")
        m.readRecyclingNo(read) // answered after the slot, so the bracelet stayed there
        assertEquals(listOf("ok 0000100013", "done"), take(2))
        assertEquals(2, m.currentBracelet)
        // Only the two bracelets slotted during push reached the stock.
        assertEquals(listOf("0000100011", "0000100012"), BraceletDispenser.stock.toList())
    }

    @Test
    fun countsAndCardTypeComeBackWithLoadData() {
        m.maxBracelet = 80
        m.currentBracelet = 7
        m.setCardType(BraceletMachineManager.CardType.IC)
        // The manager keeps its values in this preferences file; the snapshot is taken right after
        // 80, 7 and IC were set.
        val sp = app.getSharedPreferences("BraceletMachineManager", Context.MODE_PRIVATE)
        val saved = sp.all.toMap()
        m.maxBracelet = 120
        m.currentBracelet = 0
        m.setCardType(BraceletMachineManager.CardType.ID)
        // as a new start finds them
        sp.edit().apply { saved.forEach { (k, v) -> if (v is Int) putInt(k, v) else putBoolean(k, v as Boolean) } }.commit()
        // The snapshot holds only Int and Boolean values, as the write-back above assumes;
        // reloading must restore 80, 7 and IC despite the changes made in between.
        m.loadData(app)
        assertEquals(80, m.maxBracelet)
        assertEquals(7, m.currentBracelet)
        assertTrue(m.isIC)
        // loadData also reports the restored count to the listener.
        assertEquals(7, nums.last())
    }

    @Test
    fun aDroppedOperationAndAReplyWithAWrongCrc() {
        port.destroy() // the machine hears nothing now
        // With the service destroyed, SerialPortService.write drops the command, so this check is
        // left waiting for a reply.
        m.checkSelf(check)
        m.destoryProcessor()
        m.checkSelf(check) // not refused: the first no longer waits
        // okCmd, status 0, with a CRC that does not match
        SerialPortService.deviceWrite(byteArrayOf(1, 2, 0x10, 0x01, 0, 0x12, 0x34, 0x0f))
        // The injected reply reaches the second check, which fails on the CRC and completes.
        assertEquals(listOf("fail 手环机数据校验失败", "done"), take(2))
        shadowOf(Looper.getMainLooper()).idle()
        // After the looper drains, the first check has still reported nothing.
        assertEquals(0, events.size)
    }
}
