/*
 * Decides where the app goes at startup. It first sets up BitmapUtils and the machine SDK, then
 * loads the saved data. With no host it shows SetHostFragment. With a host but no password it
 * opens LoginActivity and closes itself. With both it shows SplashFragment for auto-login.
 */
package com.ixbevo.bracelet.view.activity.splash

import android.os.Bundle
import com.zallalia.logger.extension.startNewActivity
import com.lordefen.bracelet_machine_sdk.BraceletMachineManager
import com.ixbevo.bracelet.manage.DataManager
import com.ixbevo.bracelet.network.Api
import com.ixbevo.bracelet.utils.BitmapUtils
import com.ixbevo.bracelet.view.activity.base.BaseFragmentActivity
import com.ixbevo.bracelet.view.activity.login.LoginActivity

class SplashActivity : BaseFragmentActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // 一旦切换到splash页面，就立即初始化机器
        BitmapUtils.init(applicationContext)
        BraceletMachineManager.loadData(this)
        // NFC fetching in the machine SDK is turned off from the start.
        BraceletMachineManager.setEnableNFCFetch(false)
        // 检查host地址
        DataManager.loadData()
        // This check depends on the loadData call above having run first.
        if (DataManager.apiHost.isEmpty()) {
            replaceFragment(SetHostFragment(), FragmentAnimateType.FADE)
        } else {
            // Api gets the host before SplashFragment makes its token request.
            Api.setHost(DataManager.apiHost)
            // 检查是否登录过了
            if (DataManager.password.isEmpty()) {
                startNewActivity(LoginActivity::class.java)
                finish()
            } else {
                // 已经登录过了
                replaceFragment(SplashFragment(), FragmentAnimateType.FADE)
            }
        }
    }
}
