/*
 * Logs in automatically with the device MAC and the saved password. On success it stores the
 * token, opens InitActivity and finishes the activity. If the failure is an APIException with code
 * -1, it shows a countdown message and tries again after five seconds with a higher attempt
 * number. Any other failure sends the user to LoginActivity.
 */
package com.ixbevo.bracelet.view.activity.splash

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.zallalia.logger.extension.startNewActivity
import com.zallalia.logger.network.APIException
import com.ixbevo.bracelet.BraceletApplication
import com.ixbevo.bracelet.databinding.ActivityInitBinding
import com.ixbevo.bracelet.manage.DataManager
import com.ixbevo.bracelet.network.Api
import com.ixbevo.bracelet.view.activity.init.InitActivity
import com.ixbevo.bracelet.view.activity.login.LoginActivity
import com.ixbevo.bracelet.view.fragment.BaseFragment

class SplashFragment : BaseFragment() {
    override fun onCreateView(
        layoutInflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val binding = ActivityInitBinding.inflate(layoutInflater, container, false)

        binding.tvStatus.text = "正在自动登录"
        // The attempt number starts at 1 and appears only in the retry message.
        autoLogin(binding, 1)

        return binding.root
    }

    private fun autoLogin(binding: ActivityInitBinding, index: Int) {
        Api.token(BraceletApplication.mac, DataManager.password, activity, { response ->
            response.onSuccess { data ->
                DataManager.token = data.token
                // The token is saved before InitActivity starts, so that screen can use it.
                activity?.apply {
                    startNewActivity(InitActivity::class.java)
                }
                activity?.finish()
            }
            response.onFailure { e ->
                if (e is APIException && e.code == -1) {
                    // For example, the first failure shows "+1" and schedules attempt 2. The next
                    // failure shows "+2", and so on.
                    binding.tvStatus.text = "5秒后自动登录+${index}"
                    // The retry is posted on the status view's handler with a 5000 ms delay.
                    // Retries keep going as long as each failure has code -1.
                    binding.tvStatus.handler.postDelayed({
                        autoLogin(binding, index + 1)
                    }, 1000 * 5)
                } else {
                    // Any other error, including non-API exceptions, sends the user to log in by
                    // hand.
                    activity?.apply {
                        startNewActivity(LoginActivity::class.java)
                    }
                    activity?.finish()
                }
            }
        })
    }
}
