/*
 * Base activity for bracelet screens that keeps a stack of fragments in one container. It also
 * shows device and config details in a shared header, tracks network state, shows a timed text
 * banner and closes the keyboard on outside taps. The fragments list mirrors what the fragment
 * manager holds, and its last entry is the visible one. push hides the top and adds a new entry,
 * popFragment removes entries from the end and shows the new top, and replaceFragment resets the
 * list to one entry. Network changes fan out to every BaseFragment in the list, and setContentView
 * calls from subclasses are placed inside the base layout's container.
 */
package com.ixbevo.bracelet.view.activity.base

import android.net.ConnectivityManager
import android.net.Network
import android.net.NetworkInfo
import android.net.wifi.WifiManager
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.IBinder
import android.util.Log
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import android.content.IntentFilter
import android.widget.EditText
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import com.zallalia.logger.LoggerHelper
import com.zallalia.logger.extension.showToast
import com.zallalia.logger.extension.startNewActivity
import com.zallalia.logger.utils.DateHelper
import com.zallalia.logger.utils.LoadingDialogHelper
import com.zallalia.logger.utils.ScreenAdaptUtil
import com.lky.toucheffectsmodule.factory.TouchEffectsFactory
import com.lordefen.bracelet_machine_sdk.BraceletMachineManager
import com.ixbevo.bracelet.BraceletApplication
import com.ixbevo.bracelet.R
import com.ixbevo.bracelet.databinding.ActivityBaseFragmentBinding
import com.ixbevo.bracelet.extension.loadOfHeight
import com.ixbevo.bracelet.manage.DataManager
import com.ixbevo.bracelet.network.Api
import com.ixbevo.bracelet.receiver.NetWorkReceiver
import com.ixbevo.bracelet.utils.setOnMultiClickListener
import com.ixbevo.bracelet.utils.setOnSingleClickListener
import com.ixbevo.bracelet.view.activity.setting.SettingActivity
import com.ixbevo.bracelet.view.activity.setting.SettingFragment
import com.ixbevo.bracelet.view.fragment.BaseFragment
import java.util.Date
import java.util.Timer
import java.util.TimerTask

open class BaseFragmentActivity : FragmentActivity() {

    companion object {
        private const val TAG = "BaseFragmentActivity"
    }

    /**
     * Registered only below API 24; from API 24 on, networkCallback is used instead.
     */
    private val networkReceiver = NetWorkReceiver()

    /**
     * Null until the end of the setup in onCreate, so every later use goes through safe calls.
     */
    var baseBinding: ActivityBaseFragmentBinding? = null
        private set

    /**
     * Kept in step with the fragment transactions below; the visible fragment is always the last
     * entry, and size decides whether back closes the activity.
     */
    var fragments = ArrayList<Fragment>()
        protected set

    /**
     * Both ids start as the base layout's container. Fragment transactions use this one, while the
     * setContentView overrides use contentContainerId.
     */
    var fragmentContainerId: Int = 0
    private var contentContainerId: Int = 0

    var hasPermission: Boolean = false

    /**
     * Built with the looper of the thread that creates the activity; network callbacks and the
     * banner timer post their view changes through it.
     */
    val handler  = Handler()

    /**
     * Time of the last accepted push in milliseconds, used for the 300 ms guard in push.
     */
    private var lastPushTime: Long = 0

    /**
     * Holds at most one pending hide of the banner; each new toast call cancels the previous one.
     */
    private var toastTimer: Timer? = null

    /**
     * Set only when the callback was registered (API 24 and up), so onDestroy unregisters exactly
     * what was registered.
     */
    private var networkCallback: ConnectivityManager.NetworkCallback? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        LoggerHelper.write("onCreate: ${javaClass.simpleName}")
        ScreenAdaptUtil.setCustomDensity(this, 800)
        TouchEffectsFactory.initTouchEffects(this)
        super.onCreate(savedInstanceState)

        val binding = ActivityBaseFragmentBinding.inflate(layoutInflater)
        // Uses super here because this class's own override would look up contentContainerId,
        // which does not exist until this root is attached.
        super.setContentView(binding.root)
        fragmentContainerId = binding.layoutContainer.id
        contentContainerId = binding.layoutContainer.id
        val versionText = "1.1.6_" + if (BraceletMachineManager.isIC) {"IC"} else {"ID"}
        binding.tvVersion.text = "版本：$versionText"
        // Colons are stripped, so "AA:BB:CC" is shown as "AABBCC".
        binding.tvDeviceId.text = "设备号：${BraceletApplication.mac.replace(":", "")}"
        if (javaClass.simpleName == "LoginActivity" || javaClass.simpleName == "SettingActivity") {
            binding.tvBottom.text = this.getString(R.string.tech_support_tips)
            binding.tvBottom.visibility = View.VISIBLE
        } else {
            binding.tvBottom.visibility = View.GONE
        }
        binding.tvDeviceName.text = DataManager.config?.dev_name ?: "手环机"

        // Three taps on the version label upload today's log (date formatted as yyyyMMdd). Both
        // outcomes hide the loading dialog, and on success the result is passed to Api.
        binding.tvVersion.setOnMultiClickListener (3) {
            LoadingDialogHelper.showLoading(this, "上传中..")

            val curDate = DateHelper.getDateTime(Date(), "yyyyMMdd")

            LoggerHelper.upload("PaPaBracelet", curDate) { result ->
                result.onSuccess {
                    showToast("日志上传成功")
                    LoadingDialogHelper.hideLoading()
                    Api.sendFeiShu(it)
                }
                result.onFailure {
                    showToast("上传失败 $it")
                    LoadingDialogHelper.hideLoading()
                }
            }
        }

        binding.ivSetting.setOnSingleClickListener {
            this.startNewActivity(SettingActivity::class.java)
        }

        DataManager.config?.let {
            binding.ivLogo.loadOfHeight(it.company_logo_url)
            binding.tvCompany.text = it.company_name
        }

        // Assigned before the network listener is registered, so callbacks posted through handler
        // can find the wifi icon.
        baseBinding = binding

        //2.获取网络连接管理器
        val manager = application.getSystemService(CONNECTIVITY_SERVICE) as? ConnectivityManager
        // If the manager lookup fails, nothing is registered and the wifi icon keeps its layout
        // default.
        manager?.run {
            //2.1 定义监听器
            val networkCallback = object : ConnectivityManager.NetworkCallback() {
                override fun onAvailable(network: Network) {
                    super.onAvailable(network)
                    //网络已连接
                    handler.post {
                        baseBinding?.ivWifi?.visibility = View.VISIBLE
                        networkChange(true)
                    }
                }

                override fun onLost(network: Network) {
                    super.onLost(network)
                    //网络已断开
                    handler.post {
                        baseBinding?.ivWifi?.visibility = View.GONE
                        networkChange(false)
                    }
                }
            }
            //2.2 注册监听器
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                registerDefaultNetworkCallback(networkCallback)
                this@BaseFragmentActivity.networkCallback = networkCallback
            } else {
                val filter = IntentFilter()
                filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION)
                filter.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION)
                filter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION)
                //注册网络变化广播,实时监听
                registerReceiver(networkReceiver, filter)
            }
            //2.3 同步检查网络状态
            baseBinding?.ivWifi?.visibility = View.GONE
            // Each connected network triggers networkChange(true), so two connected networks
            // notify fragments twice. On API 24 and up, onAvailable can send the same notice
            // again.
            for (info in allNetworkInfo) {
                if (info.state === NetworkInfo.State.CONNECTED) {
                    baseBinding?.ivWifi?.visibility = View.VISIBLE
                    networkChange(true)
                }
            }
        }
    }

    /**
     * Fragments that are not BaseFragment are skipped.
     */
    fun networkChange(isAvailable: Boolean) {
        for (fragment in fragments) {
            if (fragment is BaseFragment) {
                fragment.networkChange(isAvailable)
            }
        }
    }

    /**
     * With zero or one fragment the activity closes; otherwise only the top fragment is popped.
     */
    open fun backAction() {
        if (fragments.size < 2) {
            finish()
        } else {
            popFragment()
        }
    }

    override fun onDestroy() {
        LoggerHelper.write("onDestroy: ${javaClass.simpleName}")
        try {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
                // The receiver is registered only below API 24, the network callback from 24 on.
                // The catch covers an unregistered receiver, for example when the manager lookup
                // returned null.
                unregisterReceiver(networkReceiver)
            } else {
                networkCallback?.let { (application.getSystemService(CONNECTIVITY_SERVICE) as ConnectivityManager).unregisterNetworkCallback(it) }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

        super.onDestroy()
    }

    fun setFragmentContainer(container: Int) {
        fragmentContainerId = container
    }

    fun setContentContainer(container: Int) {
        contentContainerId = container
    }

    /**
     * Inflates into contentContainerId, so subclass layouts sit inside the base layout. This needs
     * onCreate to have run first.
     */
    override fun setContentView(layoutResID: Int) {
        val viewGroup = findViewById<ViewGroup>(contentContainerId)
        LayoutInflater.from(this).inflate(layoutResID, viewGroup, true)
    }

    override fun setContentView(view: View?) {
        val viewGroup = findViewById<ViewGroup>(contentContainerId)
        viewGroup.addView(view)
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        Log.d(TAG, "onKeyDown: $keyCode")
        // Back and Home are both consumed (returning true). Back goes through backAction, while
        // Home only shows a message.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            backAction()
            return true
        } else if (keyCode == KeyEvent.KEYCODE_HOME) {
            showToast("请返回退出")
            return true
        }

        return super.onKeyDown(keyCode, event)
    }

    open fun push(fragment: Fragment) {
        val currentTimeMillis = Date().time
        // Example: a push at 1000 ms then at 1250 ms gives a gap of 250, which is at most 300, so
        // the second is dropped. lastPushTime stays 1000, so a push at 1310 is accepted.
        if (currentTimeMillis - lastPushTime <= 300) {
            return
        }
        lastPushTime = currentTimeMillis

        // Needs at least one fragment already in the list, since the current top is read before
        // the new one is added.
        val curFragment = fragments[fragments.size - 1]
        fragments.add(fragment)

        val transaction = supportFragmentManager.beginTransaction()
        transaction.setCustomAnimations(R.anim.slide_right_in, R.anim.slide_left_out)
        transaction.hide(curFragment)
        // commitAllowingStateLoss lets the push go through even after the activity state has been
        // saved.
        transaction.add(fragmentContainerId, fragment).commitAllowingStateLoss()

        LoggerHelper.write("pushFragment: ${fragment.javaClass.simpleName}")
    }

    open fun popFragment() {
        popFragment(1)
    }

    /**
     * Example: with [A, B, C, D] and num 5, D, C and B are removed, the loop stops at size 1, and
     * A is shown. A top that is not a BaseFragment is never removed, so it is shown again.
     */
    open fun popFragment(num: Int) {
        if (fragments.size < 2) {
            finish()
            return
        }
        val transaction = supportFragmentManager.beginTransaction()
        transaction.setCustomAnimations(R.anim.slide_left_in, R.anim.slide_right_out)
        // When num is zero or negative, the range is empty and the current top is simply shown
        // again.
        for (i in 1..num) {
            (fragments.getOrNull(fragments.size - 1) as? BaseFragment)?.let {
                fragments.remove(it)
                it.onBack()
                transaction.remove(it)
                LoggerHelper.write("popFragment: ${it.javaClass.simpleName}")
            }

            if (fragments.size < 2) {
                break
            }
        }
        transaction.show(fragments[fragments.size - 1]).commitAllowingStateLoss()
    }

    enum class FragmentAnimateType {
        FADE,
        SLIDE_LEFT,
        SLIDE_RIGHT
    }

    // 替换[this.fragmentContainerId]的内容
    fun replaceFragment(fragment: Fragment, animateType: FragmentAnimateType) {
        // The bottom text is hidden only for SettingFragment; every other replacement shows it.
        if (fragment is SettingFragment) {
            baseBinding?.tvBottom?.visibility = View.GONE
        } else {
            baseBinding?.tvBottom?.visibility = View.VISIBLE
        }

        // Clears the whole stack, so after a replace the back key closes the activity.
        fragments.removeAll { true }
        fragments.add(fragment)

        LoggerHelper.write("replaceFragment: ${fragment.javaClass.simpleName}")

        val transaction = supportFragmentManager.beginTransaction()
        // SLIDE_LEFT uses the same animations as popFragment, and SLIDE_RIGHT the same as push.
        when (animateType) {
            FragmentAnimateType.FADE -> {
                transaction.setCustomAnimations(android.R.anim.fade_in, android.R.anim.fade_out)
            }
            FragmentAnimateType.SLIDE_LEFT -> {
                transaction.setCustomAnimations(R.anim.slide_left_in, R.anim.slide_right_out)
            }
            FragmentAnimateType.SLIDE_RIGHT -> {
                transaction.setCustomAnimations(R.anim.slide_right_in, R.anim.slide_left_out)
            }
        }
        transaction.replace(fragmentContainerId, fragment).commitAllowingStateLoss()
    }

    // 处理点击，点边外关闭键盘
    override fun dispatchTouchEvent(ev: MotionEvent): Boolean {
        // Only ACTION_DOWN is checked, and the event is always passed on to super afterwards.
        if (ev.action == MotionEvent.ACTION_DOWN) {
            val v = currentFocus
            if (isShouldHideKeyBord(v, ev)) {
                hideSoftInput(v?.windowToken)
            }
        }
        return super.dispatchTouchEvent(ev)
    }

    /**
     * The EditText's window position is compared with the touch point. The bounds are strict, so
     * with left 100 and width 200 (right 300), a touch at x 300 counts as outside and hides the
     * keyboard.
     */
    protected open fun isShouldHideKeyBord(v: View?, ev: MotionEvent): Boolean {
        if (v is EditText) {
            //获取EditText的位置坐标
            val l = intArrayOf(0, 0)
            v.getLocationInWindow(l)
            val left = l[0]
            val top = l[1]
            val bottom = top + v.height
            val right = left + v.width
            //判断点击的坐标是否位于EditText的坐标之外
            return !(ev.x > left && ev.x < right && ev.y > top && ev.y < bottom)
        }
        //如果焦点不是EditText则忽略此事件
        return false
    }

    /**
     * 关闭键盘事件
     */
    fun hideSoftInput(token: IBinder?) {
        // A null token, such as when nothing has focus, does nothing.
        if (token != null) {
            val im = getSystemService(INPUT_METHOD_SERVICE) as InputMethodManager
            im.hideSoftInputFromWindow(token, InputMethodManager.HIDE_NOT_ALWAYS)
        }
    }

    /**
     * 隐藏底部虚拟导航栏
     */
    private fun hideNavigationBar() {
        // Hides both the navigation and status bars; IMMERSIVE_STICKY brings them back only
        // briefly after a swipe from the edge.
        window.decorView.systemUiVisibility = (View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                or View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                or View.SYSTEM_UI_FLAG_HIDE_NAVIGATION // hide nav bar
                or View.SYSTEM_UI_FLAG_FULLSCREEN // hide status bar
                or View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY)
    }

    /**
     * 显示底部虚拟导航栏
     */
    private fun showNavigationBar() {
        // Zero clears every system UI flag set in hideNavigationBar.
        window.decorView.systemUiVisibility = 0
    }


    /**
     * A null string hides the banner right away and drops any pending hide. Any other string
     * replaces the text and restarts the 2-second hide.
     */
    fun toast(str: String?) {
        if (str == null) {
            baseBinding?.tvToast?.visibility = View.GONE
            toastTimer?.cancel()
            toastTimer = null
            return
        }
        baseBinding?.tvToast?.visibility = View.VISIBLE
        baseBinding?.tvToast?.text = str

        toastTimer?.cancel()
        // A non-daemon timer thread. The task cancels its own timer on its first run, so the 20000
        // ms period never repeats.
        toastTimer = Timer(false)
        toastTimer?.schedule(
            object : TimerTask() {
                override fun run() {
                    // run executes on the timer thread, so the view change is posted back through
                    // handler.
                    handler.post {
                        baseBinding?.tvToast?.visibility = View.GONE
                    }
                    toastTimer?.cancel()
                    toastTimer = null
                }
            },
            2000L,
            20000L
        )
    }
}
