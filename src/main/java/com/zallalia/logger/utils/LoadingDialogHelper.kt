/*
 * Keeps at most one loading dialog in shared state. showLoading dismisses any previous dialog
 * before showing a new one, and setText and hideLoading act on whichever dialog is stored.
 */
package com.zallalia.logger.utils

import android.content.Context
import com.zallalia.logger.dialog.LoadingDialog

object LoadingDialogHelper {
    private var dialog: LoadingDialog? = null

    fun showLoading(context: Context?, text: String = "") {
        if (context == null) {
            return
        }
        hideLoading()
        val dialog = LoadingDialog.Builder(context, text).create()
        try {
            dialog.show()
        } catch (_: Exception) {
        }
        // The dialog is stored even if show() threw, so hideLoading can still dismiss it.
        LoadingDialogHelper.dialog = dialog
    }

    fun setText(txt: String) {
        val tvText = dialog?.tvText
        if (tvText != null) {
            tvText.text = txt
        }
    }

    fun hideLoading() {
        try {
            dialog?.dismiss()
            dialog = null
        } catch (_: Exception) {
        }
    }
}
