/*
 * Turns a connectivity broadcast into two effects on the registering activity: the Wi-Fi icon is
 * shown or hidden, and networkChange is called with the same flag.
 */
package com.ixbevo.bracelet.receiver

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.net.ConnectivityManager
import android.view.View
import com.ixbevo.bracelet.view.activity.base.BaseFragmentActivity

/**
 * 网络变化广播（API 24 以下）：告诉注册它的页面网络是否可用。
 */
class NetWorkReceiver : BroadcastReceiver() {
    override fun onReceive(context: Context?, intent: Intent?) {
        // Any context that is not a BaseFragmentActivity is ignored.
        val activity = context as? BaseFragmentActivity ?: return
        val manager = activity.getSystemService(Context.CONNECTIVITY_SERVICE) as? ConnectivityManager
        // A missing manager, no active network, or one not yet connected all count as unavailable.
        val isAvailable = manager?.activeNetworkInfo?.isConnected == true
        activity.baseBinding?.ivWifi?.visibility = if (isAvailable) View.VISIBLE else View.GONE
        activity.networkChange(isAvailable)
    }
}
