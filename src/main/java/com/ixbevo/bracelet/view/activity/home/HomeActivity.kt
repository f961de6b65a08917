/*
 * Runs the home screen. It shows the clock, the bracelet stock and the fetch count, and it hosts a
 * fragment stack that starts with HomeTypesFragment. NFC tag reads and scanner key input become
 * pushed fetch fragments. Stock changes arrive through the BraceletMachineManager listener and
 * feed checkCurrentNum, which blocks use with a dialog while stock is at or below
 * DataManager.minBraceletNum. A minute-tick receiver refreshes the clock, reboots at midnight, and
 * polls Api.time to reload config or upload logs. Most entry points act only while the stack holds
 * one fragment, and push refuses deeper stacking, so at most one flow sits above the home
 * fragment.
 */
package com.ixbevo.bracelet.view.activity.home

import android.app.PendingIntent
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.media.AudioManager
import android.media.ToneGenerator
import android.nfc.NfcAdapter
import android.os.Bundle
import android.view.KeyEvent
import android.view.View.GONE
import android.view.View.INVISIBLE
import android.view.View.VISIBLE
import android.view.WindowManager

import androidx.fragment.app.Fragment

import com.zallalia.logger.LoggerHelper
import com.zallalia.logger.extension.startNewActivity
import com.zallalia.logger.utils.CMDHelper
import com.zallalia.logger.utils.DateHelper
import com.lordefen.bracelet_machine_sdk.BraceletMachineListener
import com.lordefen.bracelet_machine_sdk.BraceletMachineManager
import com.ixbevo.bracelet.R
import com.ixbevo.bracelet.databinding.ActivityHomeBinding
import com.ixbevo.bracelet.manage.DataManager
import com.ixbevo.bracelet.network.Api
import com.ixbevo.bracelet.utils.DateTimeHelper
import com.ixbevo.bracelet.utils.NFCHelper
import com.ixbevo.bracelet.utils.SoundHelper
import com.ixbevo.bracelet.utils.setOnSingleClickListener
import com.ixbevo.bracelet.view.activity.base.BaseFragmentActivity
import com.ixbevo.bracelet.view.activity.setting.SettingActivity
import com.ixbevo.bracelet.view.dialog.ResultTipsDialog

import java.util.Date

class HomeActivity : BaseFragmentActivity(), BaseFetchFragment.Callback {

    private var binding: ActivityHomeBinding? = null
    private var mAdapter: NfcAdapter? = null
    private var mPendingIntent: PendingIntent? = null
    private var noBraceletDialog: ResultTipsDialog? = null
    private var receiver: BroadcastReceiver? = null
    /**
     * When true, popFragment shows a toast and stays on the current fragment.
     */
    var disabledPop = false
    var homeTypesFragment: HomeTypesFragment? = null
    /**
     * Holds the printable characters typed by a key-emulating scanner. It is emptied after a
     * newline, or by qrClearRunnable when no key arrives for one second.
     */
    private var qrCode = ""
    private var toneGen = ToneGenerator(AudioManager.STREAM_MUSIC, 100)
    /**
     * Starts at 2 and loses one for each of the QR-code and cash switches that is off in config.
     * onKeyDown opens a new QRFetchFragment only while this is above 0. For example, qrcode_switch
     * "1" with cash_switch "0" leaves 1, so scanning still works; both off leaves 0.
     */
    private var qrEnable : Int = 2
    private val qrClearRunnable = Runnable {
        LoggerHelper.write("qrClearRunnable Action")
        qrCode = ""
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        Api.checkUpdate(this)
        val binding = ActivityHomeBinding.inflate(layoutInflater).apply {
            tvTime.text = DateTimeHelper.time
            tvWeek.text = DateTimeHelper.week
            tvDate.text = DateTimeHelper.date
            tvCurrentNum.text = BraceletMachineManager.currentBracelet.toString()
            tvFetchNum.text = DataManager.fetchNum.toString()

            ivBack.setOnSingleClickListener {
                LoggerHelper.write("点击返回按钮")
                this@HomeActivity.popFragment()
            }
            // Runs 300 ms later and reads DataManager.config at that moment, so a null config
            // counts every switch as off and yields cnt 0 and qrEnable 0. cnt starts at four flows
            // and loses one per disabled switch. For example, only qrcode and back on gives cnt 2
            // with back on, which shows gif_guide2.
            handler.postDelayed({
                //统计开启的流程数量，二维码或现金关闭时同时减少扫码可用次数
                var cnt = 4
                if (DataManager.config?.qrcode_switch != "1") {
                    cnt--
                    qrEnable--
                }
                if (DataManager.config?.face_switch != "1") {
                    cnt--
                }
                if (DataManager.config?.cash_switch != "1") {
                    cnt--
                    qrEnable--
                }
                if (DataManager.config?.back_switch != "1") {
                    cnt--
                }

                // 根据流程数量设置不同的图片
                when (cnt) {
                    1 -> {
                        gifGuide.setImageResource(R.drawable.gif_guide1) // 1个流程的图片
                    }
                    2 -> {
                        if (DataManager.config?.back_switch != "1") {
                            gifGuide.setImageResource(R.drawable.gif_guide3) // 2个流程，不含返还
                        } else {
                            gifGuide.setImageResource(R.drawable.gif_guide2) // 2个流程，其中一个是返还
                        }
                    }
                    else -> {
                        // 其他流程数量的默认图片
                        gifGuide.setImageResource(R.drawable.gif_guide)
                    }
                }
            }, 300)
            ivFetchHelp.setOnSingleClickListener {
                gifGuide.visibility = VISIBLE
                SoundHelper.guide()
            }

            gifGuide.setOnSingleClickListener {
                gifGuide.visibility = GONE
            }
        }
        setContentView(binding.root)

        setupReceiver()
        setFragmentContainer(binding.layoutHomeContainer.id)

        // The field is set before the listener and fragments are wired, because the listener, push
        // and popFragment reach the views only through it.
        this.binding = binding
        homeTypesFragment = HomeTypesFragment()

        // Replaces any listener already set on the shared manager. Each count change updates the
        // label, forwards the count to the fragment and rechecks stock.
        BraceletMachineManager.braceletMachineListener =
            object : BraceletMachineListener {
                override fun onCurrentNumChange(num: Int) {
                    this@HomeActivity.binding?.tvCurrentNum?.text = num.toString()
                    homeTypesFragment?.onCurrentNumChange(num)
                    checkCurrentNum()
                }
            }
        homeTypesFragment?.let {
            replaceFragment(fragment = it, FragmentAnimateType.FADE)
        }
        // The reader is closed before openNFC reopens it, and a failure here is only printed.
        try {
            NFCHelper.closeZHRFID()
        } catch (e: Throwable) {
            e.printStackTrace()
        }
        openNFC()
        window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)
        // Visibility follows DataManager.homeShowNum, and onResume repeats this so a setting
        // changed while away applies on return.
        this.binding?.layoutNum?.visibility =
            if (DataManager.homeShowNum) VISIBLE else INVISIBLE
    }

    /**
     * Stock is rechecked each time the screen returns, and foreground dispatch routes tags to
     * onNewIntent while the screen is visible.
     */
    override fun onResume() {
        checkCurrentNum()
        super.onResume()
        // This method gets called, when the HomeActivity Screen gets visible again
        mAdapter?.enableForegroundDispatch(this, mPendingIntent, null, null)
        this.binding?.layoutNum?.visibility =
            if (DataManager.homeShowNum) VISIBLE else INVISIBLE
    }

    override fun onNewIntent(intent: Intent) { // This will be called, when the HomeActivity is already open and a new NFC Tag is scanned
        super.onNewIntent(intent)
        // Tags are decoded only on the home level; while a flow is open, the intent is ignored.
        if (fragments.size == 1) {
            NFCHelper.decode(intent)
        }
    }
    private fun openNFC() {
        mAdapter = NfcAdapter.getDefaultAdapter(this)
        // The intent targets this same activity with FLAG_ACTIVITY_SINGLE_TOP, so tag intents
        // arrive through onNewIntent instead of starting a new instance.
        mPendingIntent = PendingIntent.getActivity(
            this, 0,
            Intent(this, javaClass).addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP),
            PendingIntent.FLAG_IMMUTABLE
        )   // create a PendingIntent, this will be used to recognize the tag, when the screen is visible

        NFCHelper.listener = object : NFCHelper.NFCListener {
            override fun onNFCReadSuccess(cardNo10D: String, blockContent: String?) {
                if (fragments.size == 1) {
                    // The stock must be strictly above the minimum; at exactly the minimum, the
                    // no-bracelet sound plays and nothing is pushed.
                    if (BraceletMachineManager.currentBracelet > DataManager.minBraceletNum) {
                        push(CardFetchFragment.newInstance(cardNo10D))
                    } else {
                        SoundHelper.noBrand()
                    }
                }
            }
        }
        NFCHelper.openZHRFID()
    }

    private fun setupReceiver() {
        receiver = object : BroadcastReceiver() {
            override fun onReceive(context: Context?, intent: Intent?) {
                if (null == intent) return
                if (intent.action == Intent.ACTION_TIME_TICK) {
                    binding?.tvTime?.text = DateTimeHelper.time
                    binding?.tvWeek?.text = DateTimeHelper.week
                    binding?.tvDate?.text = DateTimeHelper.date

                    // The check compares the label that was just set, so the reboot fires on the
                    // tick whose time string is 00:00.
                    if (binding?.tvTime?.text == "00:00") {//执行重启
                        CMDHelper.reboot()
                    }
                    // Every tick polls the server. When update_config is true, the new config is
                    // stored, and if only the home fragment is shown, HomeTypesFragment is rebuilt
                    // and swapped in.
                    Api.time {
                        it.onSuccess {
                            if (it.update_config == true) {
                                Api.config {
                                    it.onSuccess {
                                        DataManager.config = it
                                        if (fragments.size == 1) {
                                            homeTypesFragment = HomeTypesFragment()
                                            homeTypesFragment?.let {
                                                replaceFragment(
                                                    fragment = it, FragmentAnimateType.FADE
                                                )
                                            }
                                        }
                                    }
                                }
                            }
                            if (it.upload_log == true) {
                                // upload_date may hold several comma-separated dates. Dashes are
                                // stripped first, so two dashed dates joined by a comma become two
                                // dash-free strings that are uploaded in order. Without
                                // upload_date, today's date in yyyyMMdd is used.
                                uploadLog(
                                    (it.upload_date
                                        ?: DateHelper.getDateTime(Date(), "yyyyMMdd")).replace(
                                        "-", ""
                                    ).split(","), 0
                                )
                            }

                        }

                    }


                }
            }
        }
        val filter = IntentFilter()
        filter.addAction(Intent.ACTION_TIME_TICK)
        registerReceiver(receiver, filter)
    }

    /**
     * Uploads one date per call and starts the next only from the previous callback, so uploads in
     * one chain never overlap. Success and failure both advance the index, and an index past the
     * end stops the chain.
     */
    fun uploadLog(datelist: List<String>, index: Int) {
        if (index >= datelist.size) return
        Api.uploadLog(datelist[index], this) {
            if (it.isSuccess) {
                uploadLog(datelist, index + 1)
            }
            if (it.exceptionOrNull() != null) {
                uploadLog(datelist, index + 1)

            }
        }
    }

    /**
     * Does nothing while a flow is open. At or below the minimum, an existing dialog is shown
     * again; otherwise the fragment's count is zeroed and a new dialog is built. Above the
     * minimum, the dialog is dismissed and dropped, so the next shortage builds a fresh one. For
     * example, with minimum 5, a count of 5 shows the dialog and a count of 6 clears it.
     */
    private fun checkCurrentNum() {
        if (fragments.size > 1) return
        if (BraceletMachineManager.currentBracelet <= DataManager.minBraceletNum) {
            noBraceletDialog?.let {
                it.show()
                return
            }
            homeTypesFragment?.onCurrentNumChange(0)
            noBraceletDialog = ResultTipsDialog.Builder(
                this, ResultTipsDialog.Builder.State.ERROR, "手环数量不足，请联系管理员"
            ).create().apply {
                viewBinding?.buttonOk?.visibility = GONE
                viewBinding?.buttonOk?.setOnSingleClickListener {
                    this@HomeActivity.startNewActivity(SettingActivity::class.java)
                }
            }
            noBraceletDialog?.show {}
        } else {
            noBraceletDialog?.dismiss()
            noBraceletDialog = null
        }
    }

    /**
     * Refuses to stack more than one flow over the home fragment. On success, the help icon is
     * swapped for the back arrow.
     */
    override fun push(fragment: Fragment) {
        if (fragments.size > 1) return
        super.push(fragment)
        binding?.ivBack?.visibility = VISIBLE
        binding?.ivFetchHelp?.visibility = GONE
    }

    /**
     * Restores the home controls and refreshes the fetch count from DataManager before popping,
     * then rechecks stock once back on the home level.
     */
    override fun popFragment(num: Int) {
        if (disabledPop) {
            toast("请稍后再返回")
            return
        }
        binding?.ivBack?.visibility = GONE
        binding?.ivFetchHelp?.visibility = VISIBLE
        binding?.tvFetchNum?.text = DataManager.fetchNum.toString()
        super.popFragment(num)
        checkCurrentNum()
    }

    /**
     * Releases what onCreate and setupReceiver acquired: the reader, the tick receiver and the
     * tone generator.
     */
    override fun onDestroy() {
        homeTypesFragment = null
        try {
            NFCHelper.closeZHRFID()
        } catch (e: Throwable) {
            e.printStackTrace()
        }

        unregisterReceiver(receiver)
        toneGen.release()
        super.onDestroy()
    }

    /**
     * Each key event is part of the scanner input. Printable ASCII from space to 126 is appended
     * to qrCode, a newline ends the code, and other keys only pass through. Back goes to the
     * default handling without touching the buffer.
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        //兼容二维码的输入
        val keyValue = event?.unicodeChar ?: 0

        LoggerHelper.write("qrCode = $qrCode, keyValue = ${keyValue.toChar()}")
        // Removing before posting keeps a single pending clear, so a code whose keys arrive less
        // than a second apart stays intact.
        handler.removeCallbacks(qrClearRunnable)
        handler.postDelayed(qrClearRunnable, 1000)
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return super.onKeyDown(keyCode, event)
        }
        if (keyValue == '\n'.code) {
            val arr = qrCode.split(",")
            // A code whose first comma field equals this fixed prefix is handed over as a card
            // number taken from its second field; anything else is treated as a QR code.
            if (arr.size > 1 && arr[0] == "0400") {
                NFCHelper.readCardNo(arr[1])
            } else {
                // An open QRFetchFragment receives the code directly. Otherwise a new one is
                // pushed only while qrEnable is above 0, and push still refuses if another flow is
                // open.
                val isCurrent = fragments.lastOrNull() is QRFetchFragment
                if (isCurrent) {
                    toneGen.startTone(ToneGenerator.TONE_CDMA_PIP, 300)
                    (fragments.lastOrNull() as QRFetchFragment).onScanQRCodeSuccess(qrCode)
                } else if(qrEnable > 0) {
                    toneGen.startTone(ToneGenerator.TONE_CDMA_PIP, 300)
                    push(QRFetchFragment.newInstance(type = 1, code = qrCode))
                }
            }

            // The buffer is cleared after every newline, whether or not the code was used.
            qrCode = ""
            return super.onKeyDown(keyCode, event)
        }

        if (keyValue in ' '.code..126) {
            qrCode += keyValue.toChar()
            return super.onKeyDown(keyCode, event)
        } else {
            return super.onKeyDown(keyCode, event)
        }
    }

    /**
     * Only this exact message zeroes the stock in the fragment, the label and the manager's own
     * count; any other message is only logged.
     */
    override fun onFetchEvent(message: String?) {
        if (message == "没有找到手环") {
            homeTypesFragment?.onCurrentNumChange(0)
            binding?.tvCurrentNum?.text = "0"
            BraceletMachineManager.currentBracelet = 0
        }
        LoggerHelper.write("HomeActivity onFetchEvent $message")
    }
}
