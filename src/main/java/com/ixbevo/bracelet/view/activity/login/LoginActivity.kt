/*
 * Shows the login fragment with a fade when the activity is created, then calls Api.checkUpdate
 * with this activity.
 */
package com.ixbevo.bracelet.view.activity.login

import android.os.Bundle
import com.ixbevo.bracelet.network.Api
import com.ixbevo.bracelet.view.activity.base.BaseFragmentActivity

class LoginActivity : BaseFragmentActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        replaceFragment(LoginFragment(), FragmentAnimateType.FADE)
        Api.checkUpdate(this)
    }
}
