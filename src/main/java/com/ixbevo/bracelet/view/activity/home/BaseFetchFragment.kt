/*
 * Runs one bracelet-dispensing request through BraceletMachineManager and reacts to its callbacks.
 * It shows a loading dialog and calls onBack before starting the fetch. On success it counts the
 * fetch, reports it to the backend and shows a success dialog. On failure it maps the message and
 * forwards it to the host through Callback. isInFetch is raised when a fetch starts and lowered in
 * onCompleted, and subclasses read it to avoid starting a second fetch. The host is bound as
 * callback in onAttach and unbound in onDetach, so failure events after detach are dropped.
 */
package com.ixbevo.bracelet.view.activity.home

import android.content.Context
import android.os.Bundle
import android.view.View
import com.zallalia.logger.utils.LoadingDialogHelper
import com.lordefen.bracelet_machine_sdk.BraceletMachineManager
import com.lordefen.bracelet_machine_sdk.FetchCallback
import com.ixbevo.bracelet.manage.DataManager
import com.ixbevo.bracelet.network.Api
import com.ixbevo.bracelet.utils.SoundHelper
import com.ixbevo.bracelet.view.dialog.ResultTipsDialog
import com.ixbevo.bracelet.view.fragment.BaseFragment

open class BaseFetchFragment : BaseFragment() {

    /** 是否正在获取手环 */
    protected var isInFetch = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // destoryProcessor is called on the manager each time a fetch fragment is created, before
        // any fetch can start from it.
        BraceletMachineManager.destoryProcessor()
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // The host gets onFetchEvent only if it implements Callback; otherwise callback stays null
        // and a failure is shown only through failBack.
        if (context is Callback) {
            this.callback = context
        }
    }

    override fun onDetach() {
        super.onDetach()
        this.callback = null
    }

    /**
     * 显示加载提示并通过手环机发放手环
     */
    protected fun fetchBracelet(checkId: String) {
        // This stays true until the SDK calls onCompleted, covering both the success and failure
        // paths.
        isInFetch = true
        var loadingDialog : ResultTipsDialog? = null
        val currentActivity = activity
        // A detached fragment has no activity; then no loading dialog is shown, but the fetch
        // still runs.
        if (currentActivity != null) {
            loadingDialog = ResultTipsDialog.Builder(currentActivity, ResultTipsDialog.Builder.State.LOADING, "验证成功\n正在发放手环..").create()
            loadingDialog.viewBinding?.buttonOk?.visibility = View.GONE
        }
        loadingDialog?.show()

        // 强制回退
        onBack()

        BraceletMachineManager.fetchBracelet(object : FetchCallback {

            override fun onFetchSuccess(no: String, hexNo: String) {
                // This adds one per successful dispense.
                DataManager.fetchNum = 1 + DataManager.fetchNum
                SoundHelper.fetchSuccess()

                // 回调后台
                Api.borrowCallback(no, checkId) {
                }

                // The activity is read again because this callback can arrive after the fragment
                // has detached; if it is null, there is no success dialog and no popFragment from
                // here.
                val fragmentActivity = activity
                if (fragmentActivity != null) {
                    // 成功提示
                    val resultTipsDialog = ResultTipsDialog.Builder(
                        fragmentActivity, ResultTipsDialog.Builder.State.SUCCESS,
                        "手环发放成功"
                    ).create()
                    resultTipsDialog.viewBinding?.buttonOk?.visibility =
                        View.GONE
                    // The dialog closes itself after 3000, and popFragment runs only then.
                    resultTipsDialog.show(3000) {
                        popFragment()
                    }
                }
            }

            override fun onFetchFail(msg: String) {
                var tips: String = msg
                // Only this exact message is replaced; callback receives the original msg, not
                // tips.
                if ("没有找到手环" == msg) {
                    tips = "当前手环机暂无手环，请联系管理员添加"
                }

                failBack(tips)
                callback?.onFetchEvent(msg)
            }

            // Cleanup lives here so that it runs once the SDK finishes, and HomeActivity pops are
            // re-enabled only if the host is a HomeActivity.
            override fun onCompleted() {
                loadingDialog?.dismiss()
                (activity as? HomeActivity)?.disabledPop = false
                isInFetch = false
                LoadingDialogHelper.hideLoading()
            }
        })
    }

    protected var callback: Callback? = null

    interface Callback {
        /**
         * fetch执行事件
         *
         * @param message 错误信息
         */
        fun onFetchEvent(message: String?)
    }
}
