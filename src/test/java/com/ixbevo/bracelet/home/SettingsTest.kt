/*
 * Drives the settings screen through its own views, on top of the backend and the simulated
 * dispenser that KioskTest sets up. Each test first logs in with the admin password from the
 * fetched config. It then taps rows of the settings list and checks the kiosk's toast, its result
 * dialogs, the dispenser count or a reboot log file. Views are always looked up in the fragment on
 * top, so each step waits until the expected fragment has a view before touching it.
 */
package com.ixbevo.bracelet.home

import android.view.View
import android.widget.EditText
import com.afollestad.materialdialogs.MaterialDialog
import com.afollestad.materialdialogs.WhichButton
import com.afollestad.materialdialogs.actions.getActionButton
import com.afollestad.materialdialogs.input.getInputField
import com.ixbevo.bracelet.R
import com.ixbevo.bracelet.manage.DataManager
import com.ixbevo.bracelet.view.activity.setting.SettingActivity
import com.ixbevo.bracelet.view.activity.setting.SettingFragment
import com.ixbevo.bracelet.view.activity.setting.SettingNumFragment
import com.ixbevo.bracelet.view.dialog.ResultTipsDialog
import com.lordefen.bracelet_machine_sdk.BraceletMachineManager
import java.io.File
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog
import stubs.device.BraceletDispenser

/** Settings, behind the admin password of the config. */
@RunWith(RobolectricTestRunner::class)
class SettingsTest : KioskTest() {
    private lateinit var act: SettingActivity

    /**
     * Waits for the password field before typing into it, and after login for SettingFragment to
     * be on top with a view, so that later v() calls find the list's rows.
     */
    private fun settings() {
        act = Robolectric.buildActivity(SettingActivity::class.java).setup().get()
        waitFor { act.findViewById<View>(R.id.etPwd) != null }
        act.findViewById<EditText>(R.id.etPwd).setText(DataManager.config!!.admin_pwd)
        tap(act.findViewById(R.id.buttonLogin))
        waitFor { act.fragments.last() is SettingFragment && act.fragments.last().view != null }
    }

    /**
     * Searches whichever fragment is on top right now; requireView throws if that fragment has no
     * view yet, which is why every page change is waited for first.
     */
    private fun <T : View> v(id: Int): T = act.fragments.last().requireView().findViewById(id)

    /**
     * The cast fails the test if the latest shown dialog is anything other than a
     * ResultTipsDialog.
     */
    private fun dialog() = (ShadowDialog.getLatestDialog() as ResultTipsDialog).viewBinding!!

    @Test
    fun braceletNumbersAreCheckedThenSavedAndHomeCountSwitches() {
        settings()
        tap(v(R.id.layoutSetBraceletNum))
        waitFor { act.fragments.last() is SettingNumFragment && act.fragments.last().view != null }
        DataManager.homeShowNum = true
        // Each poll clicks the switch again, so the wait ends on the first poll where the flag
        // reads false, having started from true.
        waitFor { v<View>(R.id.switchHomeShowNum).performClick(); !DataManager.homeShowNum }
        // Each row gives max, current and min as typed, with the message expected in the toast;
        // null means no toast, and only the last row, the valid one, expects that and gets saved.
        for ((values, message) in listOf(
            listOf("", "5", "0") to R.string.please_set_max,
            listOf("10", "", "0") to R.string.please_set_current,
            listOf("10", "5", "") to R.string.please_set_min,
            listOf("121", "5", "0") to R.string.limit_tips,
            listOf("10", "11", "0") to R.string.more_than_max,
            listOf("10", "5", "11") to R.string.min_more_than_max,
            listOf("10", "5", "6") to R.string.min_more_than_current,
            listOf("10", "5", "2") to null,
        )) {
            listOf(R.id.etMax, R.id.etCurrent, R.id.etMin).zip(values).forEach { (id, s) -> v<EditText>(id).setText(s) }
            // Clears the toast left by the previous row, so an empty toast after the tap means
            // this row raised none.
            act.toast(null)
            tap(v(R.id.buttonOk))
            assertEquals(message?.let { act.getString(it) } ?: "", toast(act))
        }
        // Only the valid last row was saved, giving max 10, current 5 and min 2.
        assertEquals(listOf(10, 5, 2), listOf(BraceletMachineManager.maxBracelet, BraceletMachineManager.currentBracelet, DataManager.minBraceletNum))
        waitFor { act.fragments.last() is SettingFragment }
    }

    @Test
    fun pushRebootAfterConfirmingAndTestFetch() {
        settings()
        tap(v(R.id.layoutPushBracelet))
        waitFor { toast(act) == "已打开回收口" }
        BraceletDispenser.slot("0000100021")
        // The base class starts the count at 5, so one bracelet taken in through the recycling
        // port makes it 6.
        waitFor { BraceletMachineManager.currentBracelet == 6 }
        assertEquals("放置完毕", dialog().buttonOk.text.toString())
        tap(dialog().buttonOk)
        waitFor { toast(act) == "回收口已关闭" }

        // The reboot is seen only as this file changing length; REBOOT_LOG is used if set, else
        // TMPDIR, else /tmp.
        val log = File(System.getenv("REBOOT_LOG") ?: "${System.getenv("TMPDIR") ?: "/tmp"}/bracelet-reboot.log")
        val before = log.length()
        tap(v(R.id.layoutReboot))
        assertEquals("确定重启系统?", dialog().tvTips.text.toString())
        tap(dialog().buttonCancel)
        assertEquals(before, log.length())
        tap(v(R.id.layoutReboot))
        tap(dialog().buttonOk)
        assertFalse(before == log.length())

        // A fetch hands out one bracelet, taking the count from 6 back to 5.
        tap(v(R.id.layoutFetch))
        waitFor { tips().last() == "手环发放成功" }
        assertEquals(5, BraceletMachineManager.currentBracelet)
    }

    @Test
    fun uploadsADaysLogOrTellsThereIsNone() {
        settings()
        // A null day leaves the input field as the dialog filled it; the other day is expected to
        // have no log, so its upload fails.
        for ((day, shown) in listOf(null to "日志上传成功", "20000101" to "上传失败")) {
            act.toast(null)
            tap(v(R.id.layoutUploadLog))
            val input = ShadowDialog.getLatestDialog() as MaterialDialog
            day?.let { input.getInputField().setText(it) }
            tap(input.getActionButton(WhichButton.POSITIVE))
            // Both the toast and the closing of the input dialog are waited for, so that the next
            // round's getLatestDialog finds that round's own dialog.
            waitFor { toast(act).startsWith(shown) && !ShadowDialog.getLatestDialog().isShowing }
        }
    }
}
