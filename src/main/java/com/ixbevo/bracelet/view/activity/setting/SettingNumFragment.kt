/*
 * Lets an operator set the machine's maximum and current bracelet counts and the app's minimum
 * count, open the recycling slot to take bracelets back, and toggle whether the home screen shows
 * the count. The fields start from BraceletMachineManager and DataManager. Pressing OK validates
 * the three values, saves them, may call start, and pops back.
 */
package com.ixbevo.bracelet.view.activity.setting

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.lordefen.bracelet_machine_sdk.BraceletMachineManager
import com.lordefen.bracelet_machine_sdk.BraceletMachineSystemListener
import com.ixbevo.bracelet.R
import com.ixbevo.bracelet.databinding.FragmentSettingNumBinding
import com.ixbevo.bracelet.manage.DataManager
import com.ixbevo.bracelet.utils.setOnSingleClickListener
import com.ixbevo.bracelet.view.dialog.ResultTipsDialog
import com.ixbevo.bracelet.view.fragment.BaseFragment

class SettingNumFragment : BaseFragment() {
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        val binding = FragmentSettingNumBinding.inflate(inflater, container, false)
        binding.root.findViewById<TextView>(R.id.tvNavTitle).text = "手环数设置"

        binding.etMax.setText(BraceletMachineManager.maxBracelet.toString())
        binding.etCurrent.setText(BraceletMachineManager.currentBracelet.toString())
        binding.etMin.setText(DataManager.minBraceletNum.toString())

        binding.buttonOk.setOnSingleClickListener {
            val max = binding.etMax.text.toString()
            val current = binding.etCurrent.text.toString()
            val min = binding.etMin.text.toString()
            // An empty field stops the save with its own toast before any number is parsed.
            if (max.isEmpty()) {
                showToast(it.context.getString(R.string.please_set_max))
                return@setOnSingleClickListener
            }
            if (current.isEmpty()) {
                showToast(it.context.getString(R.string.please_set_current))
                return@setOnSingleClickListener
            }
            if (min.isEmpty()) {
                showToast(it.context.getString(R.string.please_set_min))
                return@setOnSingleClickListener
            }
            // Text that is not a valid Int falls back to a default. For example, a max of "abc"
            // becomes 120, while current and min become 0. A value outside the Int range also
            // gives null and takes the default.
            val maxValue = max.toIntOrNull() ?: 120
            val currentValue = current.toIntOrNull() ?: 0
            val minValue = min.toIntOrNull() ?: 0
            // The checks run in order: max ≤ 120, current ≤ max, min ≤ max, min ≤ current, and
            // only the first failure is shown. For example, max 100, current 50 and min 60 passes
            // the first three checks and fails the last.
            if (maxValue > 120) {
                showToast(it.context.getString(R.string.limit_tips))
                return@setOnSingleClickListener
            }
            if (currentValue > maxValue) {
                showToast(it.context.getString(R.string.more_than_max))
                return@setOnSingleClickListener
            }
            if (minValue > maxValue) {
                showToast(it.context.getString(R.string.min_more_than_max))
                return@setOnSingleClickListener
            }
            if (minValue > currentValue) {
                showToast(it.context.getString(R.string.min_more_than_current))
                return@setOnSingleClickListener
            }

            // Nothing is written until every check passes, so a rejected entry leaves all three
            // values unchanged.
            DataManager.minBraceletNum = minValue
            BraceletMachineManager.maxBracelet = maxValue
            BraceletMachineManager.currentBracelet = currentValue
            // A current count of 0 saves the counts without calling start.
            if (currentValue > 0) {
                BraceletMachineManager.start()
            }
            popFragment()
        }
        binding.buttonCancel.setOnSingleClickListener {
            popFragment()
        }
        binding.layoutPushBracelet.setOnSingleClickListener {
            context?.let { ct ->
                val dialog = ResultTipsDialog.Builder(
                    ct, ResultTipsDialog.Builder.State.LOADING, "请将手环逐个轻放置回收口"
                ).create()
                // The push starts as soon as the dialog is built, and both onFail handlers do
                // nothing.
                BraceletMachineManager.sysStartPush(object : BraceletMachineSystemListener {
                    override fun onSuccess() {
                        showToast("已打开回收口")
                    }

                    override fun onFail() {
                    }

                })
                // Any dismissal of the dialog, however it happens, calls sysStopPush, so the slot
                // is closed whenever the dialog goes away.
                dialog.setOnDismissListener {
                    BraceletMachineManager.sysStopPush(object : BraceletMachineSystemListener {
                        override fun onSuccess() {
                            showToast("回收口已关闭")
                        }

                        override fun onFail() {
                        }

                    })
                }
                dialog.viewBinding?.buttonOk?.text = "放置完毕"
                dialog.show()
            }
        }
        // The saved switch state is applied 300 ms after inflation through the fragment's handler.
        handler.postDelayed({
            binding.switchHomeShowNum.setOn(DataManager.homeShowNum)
        }, 300)
        // Each toggle is saved to DataManager.homeShowNum straight away, without pressing OK.
        binding.switchHomeShowNum.setOnToggledListener { toggleableView, isOn ->
            DataManager.homeShowNum = isOn
        }
        return binding.root
    }
}
