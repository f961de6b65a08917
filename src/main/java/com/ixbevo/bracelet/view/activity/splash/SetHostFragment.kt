/*
 * Lets the user set the server address, check it, save it in DataManager and Api, then open
 * LoginActivity and finish the hosting activity. The cancel button and the back icon show only
 * when a host is already saved. When one is saved, the field starts filled with it.
 */
package com.ixbevo.bracelet.view.activity.splash

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.zallalia.logger.extension.startNewActivity
import com.ixbevo.bracelet.R
import com.ixbevo.bracelet.databinding.FragmentSetHostBinding
import com.ixbevo.bracelet.manage.DataManager
import com.ixbevo.bracelet.network.Api
import com.ixbevo.bracelet.utils.setOnSingleClickListener
import com.ixbevo.bracelet.view.activity.login.LoginActivity
import com.ixbevo.bracelet.view.fragment.BaseFragment

@SuppressLint("SetTextI18n")
class SetHostFragment : BaseFragment() {
    override fun onCreateView(
        layoutInflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val binding = FragmentSetHostBinding.inflate(layoutInflater, container, false)
        binding.buttonOk.setOnSingleClickListener {
            if (binding.etHost.text.toString().isEmpty() || (!binding.etHost.text.toString().contains("http://") && !binding.etHost.text.toString().contains("https://"))) {
                showToast("请填写正确的地址")
                return@setOnSingleClickListener
            }

            DataManager.apiHost = binding.etHost.text.toString().trim()
            // Api gets the new host before LoginActivity starts, so that screen's requests go to
            // it.
            Api.setHost(DataManager.apiHost)
            context?.apply {
                startNewActivity(LoginActivity::class.java)
            }
            // 销毁
            activity?.finish()
        }

        binding.buttonCancel.setOnSingleClickListener {
            popFragment()
        }

        // Cancel is hidden when no host is saved yet, so the user must save one before leaving.
        if (DataManager.apiHost.isNotEmpty()) {
            binding.buttonCancel.visibility = View.VISIBLE
        } else {
            // 禁用
            binding.buttonCancel.visibility = View.GONE
        }

        binding.root.findViewById<TextView>(R.id.tvNavTitle).text = "服务器地址配置"
        val ivBack = binding.root.findViewById<ImageView>(R.id.ivBack)
        // The back icon copies the cancel button's visibility. No click listener is set on it
        // here.
        ivBack.visibility = binding.buttonCancel.visibility


        // 回填已保存的地址
        val apiHost = DataManager.apiHost
        // The empty branch clears any text the field already holds.
        if (apiHost.isNotEmpty()) {
            binding.etHost.setText(apiHost)
        } else {
            binding.etHost.setText("")
        }
        return binding.root
    }
}
