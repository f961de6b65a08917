/*
 * Reads a card number from its arguments and beeps. It shows a loading view, verifies the card
 * with Api.borrow, and on success hands the returned id to fetchBracelet. A failed verification
 * goes to failBack with the error text. If isInFetch is already true when the view is created, it
 * inflates the layout without starting anything and pops itself after 300. The ToneGenerator made
 * with the fragment is released in onDestroy.
 */
package com.ixbevo.bracelet.view.activity.home

import android.media.AudioManager
import android.media.ToneGenerator
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.ixbevo.bracelet.R
import com.ixbevo.bracelet.databinding.ActivityInitBinding
import com.ixbevo.bracelet.network.Api
import java.util.Timer

/**
 * 调用fetch时的加载界面
 */
class CardFetchFragment : BaseFetchFragment() {

    private var cardNo = ""

    private var timer: Timer? = null
    /**
     * 100 is the top of ToneGenerator's 0–100 volume range, played on the music stream.
     */
    private var toneGen = ToneGenerator(AudioManager.STREAM_MUSIC, 100)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (arguments != null) {
            // If the key is missing, cardNo stays an empty string.
            cardNo = requireArguments().getString(ARG_CARD_NO, "")
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // This guard stops a re-created view of the same instance from verifying the card and
        // fetching a second time.
        if (isInFetch) {
            handler.postDelayed({
                popFragment()
            }, 300)
            return ActivityInitBinding.inflate(inflater, container, false).root
        }
        isInFetch = true
        toneGen.startTone(ToneGenerator.TONE_PROP_BEEP, 300)
        val viewBinding = ActivityInitBinding.inflate(inflater, container, false)
        handler.postDelayed({ viewBinding.gifLoading.setImageResource(R.drawable.gif_loading) }, 300)
        viewBinding.layoutBg.background = null
        viewBinding.tvStatus.setTextColor(
            resources.getColor(
                R.color.text1
            )
        )

        viewBinding.tvStatus.text = "正在验证卡号"

        // 验证卡号后取手环
        Api.borrow(cardNo, "3", context) {
            // A Result is either success or failure, so exactly one of these two branches runs,
            // and getOrThrow cannot throw here.
            if (it.isSuccess) {
                val cardId = it.getOrThrow()
                viewBinding.tvStatus.text = "验证成功，发放手环"
                fetchBracelet(cardId)
            }
            val exception = it.exceptionOrNull()
            exception?.let { ex ->
                failBack(ex.message ?: "获取失败")
            }
        }

        return viewBinding.root
    }

    override fun onDestroy() {
        toneGen.release()
        super.onDestroy()
    }

    override fun onBack() {
        if (timer != null) {
            timer!!.cancel()
            timer = null
        }
        super.onBack()
    }

    companion object {
        private const val ARG_CARD_NO = "param1"

        @JvmStatic
        fun newInstance(cardNo: String): CardFetchFragment {
            val fragment = CardFetchFragment()
            val args = Bundle()
            args.putString(ARG_CARD_NO, cardNo)
            fragment.arguments = args
            return fragment
        }
    }
}
