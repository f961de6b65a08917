/*
 * Shows a login form whose user-name field is prefilled from BraceletApplication.mac, and on a
 * single click sends the name and password to Api.token. Only a successful result stores the
 * password and returned token in DataManager, starts InitActivity and finishes the host activity.
 * A failed result leaves the screen as it is.
 */
package com.ixbevo.bracelet.view.activity.login

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.zallalia.logger.extension.startNewActivity
import com.ixbevo.bracelet.BraceletApplication
import com.ixbevo.bracelet.databinding.FragmentLoginBinding
import com.ixbevo.bracelet.manage.DataManager
import com.ixbevo.bracelet.network.Api
import com.ixbevo.bracelet.utils.setOnSingleClickListener
import com.ixbevo.bracelet.view.activity.init.InitActivity
import com.ixbevo.bracelet.view.fragment.BaseFragment

class LoginFragment : BaseFragment() {
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        val binding = FragmentLoginBinding.inflate(inflater, container, false)

        binding.etUserName.setText(BraceletApplication.mac)
        binding.buttonOk.setOnSingleClickListener {
            Api.token(
                binding.etUserName.text.toString(),
                binding.etPwd.text.toString(),
                context
            ) { result ->
                result.onSuccess {
                    // The password is read from the field again when the callback runs, so an edit
                    // made while the request was pending is what gets stored.
                    DataManager.password = binding.etPwd.text.toString()
                    DataManager.token = it.token
                    context?.startNewActivity(InitActivity::class.java)
                    activity?.finish()
                }
            }
        }

        return binding.root
    }

}
