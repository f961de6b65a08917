/*
 * A frameless tips dialog set up by its Builder. The state picks the icon, the message fills the
 * text, and both buttons dismiss. The binding is inflated in init, before the Builder touches it.
 * Callers then show it with a callback that runs on dismiss, and can have it close itself after a
 * delay.
 */
package com.ixbevo.bracelet.view.dialog

import android.app.Dialog
import android.content.Context
import android.os.Handler
import android.os.Looper
import android.view.View
import com.ixbevo.bracelet.R
import com.ixbevo.bracelet.databinding.DialogResultTipsBinding
import com.ixbevo.bracelet.utils.setOnSingleClickListener

/**
 * 结果提示弹窗：加载中、成功、失败。OK closes it; cancel stays hidden unless a caller shows it.
 */
class ResultTipsDialog private constructor(context: Context) : Dialog(context, R.style.noFrameDialog) {

    /**
     * The state picks only the icon: the loading GIF, a success image or a failure image. The
     * message and the button setup are the same for all three.
     */
    class Builder(private val context: Context, private val state: State, private val message: String) {

        enum class State {
            LOADING,
            SUCCESS,
            ERROR
        }

        fun create(): ResultTipsDialog {
            val dialog = ResultTipsDialog(context)
            // The back key and outside taps cannot close it, so only the buttons or dismiss() do,
            // and each of these runs the closed callback.
            dialog.setCancelable(false)
            dialog.setCanceledOnTouchOutside(false)
            dialog.window?.setWindowAnimations(R.style.dialogWindowAnim)
            dialog.viewBinding?.apply {
                tvTips.text = message
                ivLoading.setImageResource(
                    when (state) {
                        State.LOADING -> R.mipmap.gif_dialog_loading
                        State.SUCCESS -> R.mipmap.img_success
                        State.ERROR -> R.mipmap.img_fail
                    }
                )
                buttonCancel.visibility = View.GONE
                // The single-click guard ignores a second tap within 500 ms.
                buttonOk.setOnSingleClickListener { dialog.dismiss() }
                buttonCancel.setOnSingleClickListener { dialog.dismiss() }
            }
            return dialog
        }
    }

    var viewBinding: DialogResultTipsBinding? = null

    init {
        viewBinding = DialogResultTipsBinding.inflate(layoutInflater)
        setContentView(viewBinding!!.root)
    }

    /**
     * Runs closed once the dialog closes, by a button or by dismiss().
     */
    fun show(closed: () -> Unit) {
        // This replaces any earlier dismiss listener, so only the latest callback runs.
        setOnDismissListener { closed() }
        show()
    }

    /**
     * Closes the dialog after millis, then runs closed (earlier if it is closed before).
     */
    fun show(millis: Int, closed: () -> Unit) {
        show(closed)
        // The delayed dismiss stays queued if the user closes the dialog first. Dismissing a
        // dialog that is already closed does nothing, so closed still runs once.
        Handler(Looper.getMainLooper()).postDelayed({ dismiss() }, millis.toLong())
    }
}
