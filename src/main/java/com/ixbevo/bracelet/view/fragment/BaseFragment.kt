/*
 * Base fragment that forwards navigation, keyboard hiding and toasts to the hosting activity, but
 * only when that activity is a BaseFragmentActivity; with any other host these calls do nothing.
 * onStart wires an optional back image to the activity's back action. failBack shows an error
 * dialog with its OK button hidden and pops this fragment from the dialog's show callback.
 */
package com.ixbevo.bracelet.view.fragment

import android.os.Handler
import android.view.View
import android.widget.ImageView
import androidx.fragment.app.Fragment
import com.ixbevo.bracelet.R
import com.ixbevo.bracelet.utils.setOnSingleClickListener
import com.ixbevo.bracelet.view.activity.base.BaseFragmentActivity
import com.ixbevo.bracelet.view.dialog.ResultTipsDialog

open class BaseFragment : Fragment() {
    var titleText: String = ""
        set(value) {
            field = value
            // Setting the field first means the activity receives the new text; with no attached
            // activity the value is only stored.
            activity?.title = titleText
        }

    override fun onStart() {
        super.onStart()
        // Layouts without an ivBack view get no back listener.
        view?.findViewById<ImageView>(R.id.ivBack)?.setOnSingleClickListener {
            (activity as? BaseFragmentActivity)?.backAction()
        }
    }

    fun push(fragment: Fragment) {
        (activity as? BaseFragmentActivity)?.push(fragment)
    }

    open fun popFragment() {
        (activity as? BaseFragmentActivity)?.popFragment()
    }

    fun replaceFragment(fragment: Fragment, animateType: BaseFragmentActivity.FragmentAnimateType) {
        (activity as? BaseFragmentActivity)?.replaceFragment(fragment, animateType)
    }

    fun popFragment(num: Int) {
        (activity as? BaseFragmentActivity)?.popFragment(num)
    }

    open fun networkChange(connected: Boolean) {
    }

    open fun onBack() {}

    fun hideSoftInput() {
        (activity as? BaseFragmentActivity)?.hideSoftInput(view?.windowToken)
    }

    fun showToast(text: String?) {
        (activity as? BaseFragmentActivity)?.toast(text)
    }

    /**
     * Handler() binds to the looper of the thread that constructs this fragment.
     */
    protected val handler = Handler()

    fun failBack(msg: String) {
        // Without a context, no dialog is shown and the fragment is not popped.
        context?.let { ctx ->
            ResultTipsDialog.Builder(
                ctx,
                ResultTipsDialog.Builder.State.ERROR, msg
            ).create().apply {
                viewBinding?.buttonOk?.visibility = View.GONE
                show(3_000) {
                    // The qualified call runs this fragment's overridable popFragment(), so
                    // subclass overrides apply.
                    this@BaseFragment.popFragment()
                }
            }

        }
    }
}
