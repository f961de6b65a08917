/*
 * Builds a loading dialog that ignores outside touches, shows optional message text and appears
 * full screen without taking focus. The private constructor leaves Builder.create as the only way
 * in. Builder.create applies the LoadingDialog style, inflates the layout, binds tvText and sets
 * that view as content. show then applies window flags before super.show and system UI flags after
 * it.
 */
package com.zallalia.logger.dialog

import android.app.Dialog
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.TextView
import com.lordefen.bracelet_machine_sdk.R

class LoadingDialog private constructor(context: Context, themeStyle: Int) : Dialog(context, themeStyle) {

    /**
     * Assigned only in Builder.create; reading it before that throws
     * UninitializedPropertyAccessException.
     */
    lateinit var tvText: TextView

    init {
        setupView()
    }

    private fun setupView() {
        setContentView(R.layout.loading_layout)
    }

    override fun show() {
        // Set before super.show so the window is already non-focusable when it is added.
        window?.setFlags(
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
            WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
        )
        super.show()
        // Applied after super.show, once the decor view exists, to hide the status and navigation
        // bars in sticky immersive mode.
        window?.decorView?.systemUiVisibility =
            View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or
                View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION or View.SYSTEM_UI_FLAG_LAYOUT_STABLE or
                View.SYSTEM_UI_FLAG_HIDE_NAVIGATION or View.SYSTEM_UI_FLAG_FULLSCREEN
    }

    class Builder(private val context: Context, private val text: String) {


        fun create(): LoadingDialog {
            var dialog = LoadingDialog(context, R.style.LoadingDialog)
            dialog.setCanceledOnTouchOutside(false)
            val inflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
            val view = inflater.inflate(R.layout.loading_layout, null)
            dialog.tvText = view.findViewById(R.id.tvText)
            // With empty text the message view keeps the visibility the layout gives it.
            if (text.isNotEmpty()) {
                view.findViewById<TextView>(R.id.tvText).text = text
                view.findViewById<TextView>(R.id.tvText).visibility = View.VISIBLE
            }
            dialog.addContentView(view, ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT))
            dialog.setContentView(view)
            return dialog
        }
    }
}
