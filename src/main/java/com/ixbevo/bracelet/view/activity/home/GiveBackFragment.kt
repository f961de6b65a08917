/*
 * Runs the bracelet-return screen: it polls the machine reader for a card in the recycling slot,
 * checks it with the server, opens recycling, reports the return and shows a success dialog before
 * popping. A 30-second countdown pops the screen on timeout. The isBack flag makes later read
 * retries and card checks return early once the screen is leaving or a check has passed. A failed
 * read is retried one second later through the same callback.
 */
package com.ixbevo.bracelet.view.activity.home

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.zallalia.logger.LoggerHelper
import com.zallalia.logger.utils.LoadingDialogHelper
import com.lordefen.bracelet_machine_sdk.AllowGiveBackCallback
import com.lordefen.bracelet_machine_sdk.BraceletMachineManager
import com.lordefen.bracelet_machine_sdk.Machine.CardDataModel
import com.lordefen.bracelet_machine_sdk.WRGiveBackCallback
import com.ixbevo.bracelet.R
import com.ixbevo.bracelet.databinding.FragmentGiveBackBinding
import com.ixbevo.bracelet.manage.DataManager
import com.ixbevo.bracelet.network.Api
import com.ixbevo.bracelet.utils.SoundHelper
import com.ixbevo.bracelet.view.dialog.ResultTipsDialog
import com.ixbevo.bracelet.view.fragment.BaseFragment
import java.util.Timer
import java.util.TimerTask

class GiveBackFragment : BaseFragment() {

    private var timer: Timer? = null
    var countDown = 30
    /**
     * Set by timeout or onBack; startGiveBack and checkGiveBack return early once it is true.
     */
    private var isBack = false

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?): View {
        val binding = FragmentGiveBackBinding.inflate(inflater, container, false)
        // Called before any read is issued; the first readRecyclingNo comes 1000 ms later.
        BraceletMachineManager.destoryProcessor()
        handler.postDelayed({
            binding.gif.setImageResource(R.drawable.gif_give_back)
        }, 300)

        handler.postDelayed({
            startGiveBack()
        }, 1000)

        SoundHelper.reciveTip()

        // Shows the full 30 s until the first tick a second later.
        binding.tvDetail.text = "请勿按压(${countDown})s"

        // Same tick scheme as the face screen: one decrement per second, then a pop on the tick
        // after countDown reaches 0.
        this.timer = Timer(false).apply {
            schedule(object : TimerTask() {
                override fun run() {
                    if (countDown == 0) {
                        LoggerHelper.write("GiveBackFragment 页面超时返回")
                        isBack = true
                        handler.post {
                            popFragment()
                        }
                    } else {
                        countDown--
                        handler.post {
                            binding.tvDetail.text = "请勿按压(${countDown})s"
                        }
                    }
                }
            }, 1000, 1000)
        }

        return binding.root
    }

    /**
     * Kept as one field so every retry reuses the same callback; the retries go on until isBack is
     * set.
     */
    private val readGiveBackCallBack = object : WRGiveBackCallback {
        override fun onGiveBackFail(msg: String) {
            // Retry reading the returned bracelet
            handler.postDelayed({
                startGiveBack()
            }, 1000)
        }

        override fun onSuccess(card: CardDataModel) {
            checkGiveBack(card)
        }
    }

    private fun startGiveBack() {
        if (isBack) {
            return
        }
        BraceletMachineManager.readRecyclingNo(readGiveBackCallBack)
    }

    /**
     * A card read that arrives after a timeout is ignored.
     */
    private fun checkGiveBack(card: CardDataModel) {
        if (isBack) {
            return
        }

        LoadingDialogHelper.showLoading(activity, "读到卡号，归还验证中..")

        Api.back(card.CardNo) { result ->
            val checkId = result.getOrNull()
            if (result.isSuccess) {
                // Sets isBack and stops the timer before recycling opens, so the countdown cannot
                // pop the screen mid-return.
                onBack()

                BraceletMachineManager.openRecycling(object : AllowGiveBackCallback {

                    override fun onSuccess() {
                        // Checked before lowering, so fetchNum never goes below zero.
                        if (DataManager.fetchNum > 0) {
                            DataManager.fetchNum--
                        }
                        LoadingDialogHelper.hideLoading()
                        SoundHelper.reciveSuccess()
                        // Reports the completed return with the same card number and the id from
                        // Api.back.
                        Api.backCallback(card.CardNo, checkId!!) { result ->
                            if (result.isSuccess) {
                                activity?.let { context ->
                                    val builder = ResultTipsDialog.Builder(
                                        context,
                                        ResultTipsDialog.Builder.State.SUCCESS,
                                        result.getOrNull() as? String ?: "归还成功"
                                    )
                                    builder.create().apply {
                                        // With the OK button hidden, the dialog closes on its own
                                        // after 3000 ms and then pops the screen.
                                        viewBinding?.buttonOk?.visibility = View.GONE
                                        show(3 * 1000) {
                                            popFragment()
                                        }
                                    }
                                }
                            }
                            // A failed report shows the server message, or the default text when
                            // the exception has none.
                            result.exceptionOrNull()?.let { failBack(it.message ?: "归还失败") }
                        }
                    }

                    override fun onFail(msg: String) {
                        LoadingDialogHelper.hideLoading()
                        SoundHelper.reciveFail()
                        failBack(msg)
                    }
                })

            }

            // Runs only when Api.back failed, since a successful result carries no exception.
            val e = result.exceptionOrNull()
            if (e != null) {
                LoadingDialogHelper.hideLoading()
                SoundHelper.reciveFail()
                failBack(e.message ?: "归还失败")
            }
        }
    }

    override fun onBack() {
        isBack = true
        this.timer?.cancel()
        this.timer = null
        super.onBack()
    }

}
