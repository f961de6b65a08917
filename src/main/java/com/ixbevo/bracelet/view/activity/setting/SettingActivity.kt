/*
 * Hosts the settings flow. It opens on the admin login fragment with a fade, and hides the
 * settings icon in the base layout.
 */
package com.ixbevo.bracelet.view.activity.setting

import android.os.Bundle
import android.view.View
import com.ixbevo.bracelet.view.activity.base.BaseFragmentActivity

/**
 * 设置页面 Activity
 */
class SettingActivity : BaseFragmentActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        replaceFragment(LoginAdminFragment(), FragmentAnimateType.FADE)
        baseBinding?.ivSetting?.visibility = View.GONE
    }
}
