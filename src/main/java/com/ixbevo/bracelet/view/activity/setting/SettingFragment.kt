/*
 * Builds the settings screen and wires each row to an action with a single-click listener. Some
 * rows push child fragments, and the logout row clears the stored config and password before
 * opening the login activity. Machine actions go through BraceletMachineManager and report back
 * through listener or callback objects. The recycle port opens as soon as its row is tapped and
 * closes when its dialog is dismissed. Each LoadingDialogHelper.showLoading call here is paired
 * with a hideLoading in a later callback.
 */
package com.ixbevo.bracelet.view.activity.setting

import android.os.Bundle
import android.text.InputType
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.afollestad.materialdialogs.MaterialDialog
import com.afollestad.materialdialogs.input.input
import com.zallalia.logger.extension.startNewActivity
import com.zallalia.logger.utils.CMDHelper
import com.zallalia.logger.utils.DateHelper
import com.zallalia.logger.utils.LoadingDialogHelper
import com.lordefen.bracelet_machine_sdk.BraceletMachineManager
import com.lordefen.bracelet_machine_sdk.BraceletMachineSystemListener
import com.lordefen.bracelet_machine_sdk.FetchCallback
import com.ixbevo.bracelet.R
import com.ixbevo.bracelet.databinding.FragmentSettingBinding
import com.ixbevo.bracelet.manage.DataManager
import com.ixbevo.bracelet.network.Api
import com.ixbevo.bracelet.utils.SoundHelper
import com.ixbevo.bracelet.utils.setOnSingleClickListener
import com.ixbevo.bracelet.view.activity.login.LoginActivity
import com.ixbevo.bracelet.view.activity.splash.SetHostFragment
import com.ixbevo.bracelet.view.dialog.ResultTipsDialog
import com.ixbevo.bracelet.view.fragment.BaseFragment
import java.util.Date

class SettingFragment: BaseFragment() {
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflates with attachToRoot false because the fragment returns binding.root and the
        // framework attaches it.
        val binding = FragmentSettingBinding.inflate(inflater, container, false)

        binding.layoutSetBraceletNum.setOnSingleClickListener {
            push(SettingNumFragment())
        }

        binding.layoutHost.setOnSingleClickListener {
            push(SetHostFragment())
        }

        binding.buttonLogout.setOnSingleClickListener {
            // The config and password are reset before LoginActivity starts, and finish() then
            // removes this activity so Back cannot return to settings.
            DataManager.config = null
            DataManager.password = ""

            activity?.startNewActivity(LoginActivity::class.java)
            activity?.finish()
        }

        binding.layoutCheckUpdate.setOnSingleClickListener {
            // activity is null once the fragment is detached, and then the tap does nothing.
            activity?.let { act ->
                Api.checkUpdate(act, true)
            }
        }

        binding.layoutPushBracelet.setOnSingleClickListener {
            context?.let { ctx ->
                val ref = this@SettingFragment
                // The dialog is created first but shown last, so the start-push request is already
                // sent when the prompt appears.
                val dialog = ResultTipsDialog.Builder(ctx, ResultTipsDialog.Builder.State.LOADING, "请将手环逐个轻放置回收口").create()
                BraceletMachineManager.sysStartPush(object : BraceletMachineSystemListener {
                    override fun onSuccess() {
                        SoundHelper.pushBracelet()
                        ref.showToast("已打开回收口")
                    }

                    // On failure nothing is shown, and the dialog still opens.
                    override fun onFail() {
                    }

                })
                // Stopping the push on dismissal covers every way the dialog can close, including
                // the relabelled OK button.
                dialog.setOnDismissListener {
                    BraceletMachineManager.sysStopPush(object : BraceletMachineSystemListener {
                        override fun onSuccess() {
                            ref.showToast("回收口已关闭")
                        }

                        override fun onFail() {
                        }
                    })
                }
                dialog.viewBinding?.buttonOk?.text = "放置完毕"
                dialog.show()
            }
        }

        binding.layoutReboot.setOnSingleClickListener {
            // Turns the LOADING dialog into a confirmation by hiding the spinner and showing the
            // cancel button.
            val dialog = ResultTipsDialog.Builder(it.context, ResultTipsDialog.Builder.State.LOADING, "确定重启系统?").create()
            dialog.viewBinding?.ivLoading?.visibility = View.GONE
            dialog.viewBinding?.buttonCancel?.visibility = View.VISIBLE
            // Only the OK button triggers the reboot, and the dialog is dismissed after the
            // command is issued.
            dialog.viewBinding?.buttonOk?.setOnSingleClickListener {
                CMDHelper.reboot()
                dialog.dismiss()
            }
            dialog.show()
        }

        binding.layoutFetch.setOnSingleClickListener {
            // The loading overlay is hidden only in onCompleted, so that callback must run after
            // both success and failure.
            LoadingDialogHelper.showLoading(activity, "正在发放手环")
            BraceletMachineManager.fetchBracelet(object : FetchCallback {
                override fun onFetchSuccess(no: String, hexNo: String) {
                    SoundHelper.settingFetch()
                    activity?.let {
                        ResultTipsDialog.Builder(
                            it,
                            ResultTipsDialog.Builder.State.SUCCESS,
                            "手环发放成功"
                        ).create().apply {
                            // The success dialog closes on OK, or through show(10000), which is
                            // given an empty completion block.
                            viewBinding?.buttonOk?.setOnSingleClickListener {
                                dismiss()
                            }
                        }.show(10000) {
                        }
                    }
                }

                override fun onFetchFail(msg: String) {
                    // This calls showToast directly on the fragment, while the recycle-port
                    // listeners use ref.
                    showToast(msg)
                }

                override fun onCompleted() {
                    LoadingDialogHelper.hideLoading()
                }
            })
        }

        binding.layoutUploadLog.setOnSingleClickListener {
            context?.let { ctx ->
                val ref = this@SettingFragment
                // Because noAutoDismiss is set, neither button closes the dialog on its own, so
                // the input callback and the negative button call dismiss themselves.
                MaterialDialog(ctx).apply {
                    // The prefill is today's date in yyyyMMdd form, which is exactly eight digits
                    // and so fits maxLength 8 and the numeric input type.
                    input(
                        hint = null,
                        prefill = DateHelper.getDateTime(Date(), "yyyyMMdd"),
                        allowEmpty = false,
                        inputType = InputType.TYPE_CLASS_NUMBER,
                        maxLength = 8
                    ) { _, input ->
                        dismiss()

                        // This uses ref.activity because inside MaterialDialog.apply an
                        // unqualified activity would not resolve to the fragment.
                        LoadingDialogHelper.showLoading(ref.activity, "上传中..")
                        Api.uploadLog(input.toString(), ctx) {
                            // On success the toast and hideLoading run directly in the callback,
                            // without posting to the handler.
                            if (it.isSuccess) {
                                ref.showToast("日志上传成功")
                                SoundHelper.logSuccess()
                                LoadingDialogHelper.hideLoading()
                            }
                            // A failure may arrive on the upload thread, so it is shown from
                            // the main thread.
                            it.exceptionOrNull()?.let { ref.handler.post {
                                ref.showToast("上传失败 $it")
                                SoundHelper.logFail()
                                LoadingDialogHelper.hideLoading()
                            } }
                        }
                    }
                    title(text = "请输入上传日志日期（一周内）")
                    positiveButton(text = "确定")
                    negativeButton(text = "取消") {
                        dismiss()
                    }
                    noAutoDismiss()
                    show()
                }
            }
        }

        // The title view is looked up by id on the root rather than through a binding field.
        binding.root.findViewById<TextView>(R.id.tvNavTitle).text = "设置"
        return binding.root
    }
}
