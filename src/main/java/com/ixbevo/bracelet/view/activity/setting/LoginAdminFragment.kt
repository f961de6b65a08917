/*
 * Guards the settings screens with an admin password. A matching entry swaps in SettingFragment
 * with a fade, and a mismatch shows a "wrong password" toast and stays on this screen. Logout
 * clears DataManager.config, starts LoginActivity and finishes the current activity.
 */
package com.ixbevo.bracelet.view.activity.setting

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.zallalia.logger.extension.showToast
import com.zallalia.logger.extension.startNewActivity
import com.ixbevo.bracelet.R
import com.ixbevo.bracelet.databinding.FragmentLoginAdminBinding
import com.ixbevo.bracelet.manage.DataManager
import com.ixbevo.bracelet.utils.setOnSingleClickListener
import com.ixbevo.bracelet.view.activity.base.BaseFragmentActivity
import com.ixbevo.bracelet.view.activity.login.LoginActivity
import com.ixbevo.bracelet.view.fragment.BaseFragment

class LoginAdminFragment : BaseFragment() {
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        val binding = FragmentLoginAdminBinding.inflate(inflater, container, false)
        binding.buttonLogin.setOnSingleClickListener {
            // When no config is loaded, the entry is compared with a built-in default instead of
            // admin_pwd. For example, this happens right after logout sets config to null.
            val pwd = DataManager.config?.admin_pwd ?: "999999"
            if (pwd != binding.etPwd.text.toString()) {
                context?.showToast("密码错误")
                return@setOnSingleClickListener
            }
            replaceFragment(SettingFragment(), BaseFragmentActivity.FragmentAnimateType.FADE)
        }
        binding.buttonLogout.setOnSingleClickListener {
            DataManager.config = null
            activity?.startNewActivity(LoginActivity::class.java)
            activity?.finish()
        }

        // Sets the shared navigation bar title to "Admin login".
        binding.root.findViewById<TextView>(R.id.tvNavTitle).text = "管理员登录"

        return binding.root
    }
}
