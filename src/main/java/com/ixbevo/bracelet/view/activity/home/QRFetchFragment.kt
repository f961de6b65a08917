/*
 * Shows a QR scanning screen that either verifies a code passed in through its arguments or waits
 * up to 60 seconds for a scan before popping itself. onCreate reads the arguments. onCreateView
 * schedules the animation and the preset-code check and, when there is no preset code, starts a
 * one-second countdown timer. A scan result goes to onScanQRCodeSuccess, which stops the countdown
 * through onBack, asks Api.borrow to verify it and passes the returned uid to fetchBracelet. The
 * isInFetch flag, shared with the base class, stops a second result from starting another request
 * while one is still running.
 */
package com.ixbevo.bracelet.view.activity.home

import android.os.Bundle
import android.view.LayoutInflater
import android.view.ViewGroup
import android.view.View
import com.zallalia.logger.LoggerHelper
import com.zallalia.logger.utils.LoadingDialogHelper
import com.ixbevo.bracelet.R
import com.ixbevo.bracelet.databinding.FragmentGiveBackBinding
import com.ixbevo.bracelet.network.Api
import com.ixbevo.bracelet.utils.SoundHelper
import java.util.Timer
import kotlin.concurrent.timer

private const val ARG_TYPE = "param1"

class QRFetchFragment : BaseFetchFragment() {
    private var type: Int = 1
    private var code: String? = null
    private var binding: FragmentGiveBackBinding? = null
    /**
     * Set true when the countdown reaches zero or onBack runs; startTimer clears it.
     */
    private var isBack = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            type = it.getInt(ARG_TYPE, 1)
            code = it.getString("code")
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflate the layout for this fragment
        val binding = FragmentGiveBackBinding.inflate(inflater, container, false)
        // After 300 ms a preset code is verified as if it had just been scanned, so a fragment
        // built with a code never starts the countdown.
        handler.postDelayed({
            binding.gif.setImageResource(R.drawable.gif_qr_fetch)
            this.code?.let {
                this.onScanQRCodeSuccess(it)
            }
        }, 300)
        if (this.code == null) {
            SoundHelper.qrScan()
            startTimer(binding)
        }
        this.binding = binding
        return binding.root
    }

    private var timer: Timer? = null

    var countDown = 60;

    private fun startTimer(binding: FragmentGiveBackBinding?) {
        isBack = false
        var sound = 0
        binding?.tvTips?.text = "请在扫码框内识别二维码(${countDown})s"
        // Ticks run on the timer's own thread every 1000 ms after a first 1000 ms delay, so every
        // view change and popFragment is posted through handler.
        timer = timer(null, false, 1000, 1000, {
            if (countDown == 0) {
                isBack = true
                handler.post {
                    popFragment()
                }
            } else {
                // replay the scan prompt sound every few ticks
                sound += 1
                // sound counts ticks from 1 and passes 7 on the eighth tick, then resets to 0, so
                // the prompt replays every 8 seconds.
                if (sound > 7) {
                    sound = 0
                    SoundHelper.qrScan()
                }
                countDown--
                handler.post {
                    binding?.tvTips?.text = "请在扫码框内识别二维码(${countDown})s"
                }
            }
        });
    }

    fun onScanQRCodeSuccess(result: String) {
        if (isInFetch) {
            LoggerHelper.write("onScanQRCodeSuccess 正在获取手环")
            return
        }
        isInFetch = true
        this.onBack()
        LoadingDialogHelper.showLoading(activity, "验证凭证中..")
        // On failure isInFetch is cleared so a later scan can retry, and the exception message, or
        // a default text, goes to failBack.
        Api.borrow(result, "2", context) {
            if (it.isSuccess) {
                val uid = it.getOrThrow()
                this.fetchBracelet(uid)
            }
            val err = it.exceptionOrNull()
            if (err != null) {
                isInFetch = false
                LoadingDialogHelper.hideLoading()
                failBack(err.message ?: "获取失败")
            }
        }
    }

    override fun onBack() {
        isBack = true
        timer?.cancel()
        timer = null
        super.onBack()
    }

    companion object {
        @JvmStatic
        fun newInstance(type: Int, code: String? = null) =
            QRFetchFragment().apply {
                arguments = Bundle().apply {
                    putInt(ARG_TYPE, type)
                    code?.let {
                        putString("code", it)
                    }
                }
            }
    }
}
