/*
 * Context shortcuts for the shared loading dialog, a centred custom-styled toast and plain
 * activity starts.
 */
package com.zallalia.logger.extension

import android.content.Context
import android.content.Intent
import android.view.Gravity
import android.widget.TextView
import android.widget.Toast
import com.lordefen.bracelet_machine_sdk.R
import com.zallalia.logger.utils.LoadingDialogHelper

fun Context.showLoading(){
    LoadingDialogHelper.showLoading(this)
}

fun Context.hideLoading(){
    // The receiver is not passed on.
    LoadingDialogHelper.hideLoading()
}

fun Context.showToast(msg: String?){
    val toast = Toast.makeText(this,msg,Toast.LENGTH_SHORT)
    // Replaces the toast's default view with this TextView: dark rounded background, white 16sp
    // text, and dp padding converted with toPx.
    val textView = TextView(this)
    textView.setBackgroundResource(R.drawable.bg_black_a80_radius4)
    textView.setTextColor(this.resources.getColor(R.color.white))
    textView.textSize = 16f
    textView.setPadding(24.toPx(),12.toPx(),24.toPx(),12.toPx())
    textView.text = msg
    toast.view = textView
    toast.setGravity(Gravity.CENTER,0,0)
    toast.show()
}

fun Context.startNewActivity(cls: Class<*>){
    this.startActivity(Intent(this,cls))
}
