package com.ixbevo.bracelet.flows

import android.app.Activity
import android.net.ConnectivityManager
import android.os.Environment
import android.os.Looper
import android.view.View
import android.widget.EditText
import com.ixbevo.bracelet.R
import com.ixbevo.bracelet.data_model.UpdateModel
import com.ixbevo.bracelet.idleUntil
import com.ixbevo.bracelet.logInForConfig
import com.ixbevo.bracelet.manage.DataManager
import com.ixbevo.bracelet.network.Api
import com.ixbevo.bracelet.view.activity.base.BaseFragmentActivity
import com.ixbevo.bracelet.view.activity.init.InitActivity
import com.ixbevo.bracelet.view.activity.login.LoginActivity
import com.ixbevo.bracelet.view.activity.setting.SettingActivity
import com.ixbevo.bracelet.view.activity.setting.SettingFragment
import com.ixbevo.bracelet.view.activity.splash.SplashActivity
import com.ixbevo.bracelet.view.dialog.UpdateDialog
import com.ixbevo.bracelet.wireSerialPort
import com.sun.net.httpserver.HttpServer
import java.io.File
import java.net.InetAddress
import java.net.InetSocketAddress
import java.time.Duration
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowEnvironment
import org.robolectric.shadows.ShadowNetwork
import org.robolectric.shadows.ShadowToast
import stubs.host.BackendServer

/**
 * Host setup, login, start-up, update checks, the admin login and the network state through the
 * screens and Api, against the backend stand-in on loopback.
 */
@RunWith(RobolectricTestRunner::class)
class NetworkFlowsTest {
    private var host = ""

    @Before
    fun start() {
        // Port 0 lets the server pick a free port. start returns that port, which becomes the http
        // base address used as the host.
        host = "http://127.0.0.1:${BackendServer.start(0)}/"
        // DataManager is shared between tests, so the token and config are cleared every time.
        DataManager.token = ""
        DataManager.config = null
        wireSerialPort()
    }

    @After
    fun stop() = BackendServer.stop()

    private fun tap(view: View) {
        // Runs the tasks due within two seconds of virtual time first, so earlier posts have
        // landed before the click.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))
        view.performClick()
    }

    private fun shownToast(activity: BaseFragmentActivity) = activity.baseBinding!!.tvToast.text.toString()

    /**
     * Null when nothing was started. The returned intent leaves the queue, so each later call sees
     * only newer starts.
     */
    private fun started(activity: Activity) = shadowOf(activity).nextStartedActivity?.component?.className

    @Test
    fun firstRunTakesOnlyAnHttpAddress() {
        val activity = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
        assertTrue(idleUntil { activity.findViewById<View>(R.id.etHost) != null })
        val etHost = activity.findViewById<EditText>(R.id.etHost)
        // An empty address and one without the http scheme are both refused with the same toast,
        // and nothing starts.
        for (wrong in listOf("", "127.0.0.1/")) {
            etHost.setText(wrong)
            tap(activity.findViewById(R.id.buttonOk))
            assertEquals("请填写正确的地址", shownToast(activity))
            assertNull(started(activity))
        }
        etHost.setText(host)
        tap(activity.findViewById(R.id.buttonOk))
        // Only the full http address opens LoginActivity and is kept as the API host.
        assertEquals(LoginActivity::class.java.name, started(activity))
        assertEquals(host, DataManager.apiHost)
    }

    @Test
    fun loginShowsServerMessageThenOpensStartUp() {
        Api.setHost(host)
        val activity = Robolectric.buildActivity(LoginActivity::class.java).setup().get()
        assertTrue(idleUntil { activity.findViewById<View>(R.id.etPwd) != null })
        val etPwd = activity.findViewById<EditText>(R.id.etPwd)
        etPwd.setText("000000")
        tap(activity.findViewById(R.id.buttonOk))
        // The server's answer to the wrong password is shown as sent, and no activity opens.
        assertTrue(idleUntil { shownToast(activity) == "用户名或密码错误" })
        assertNull(started(activity))
        etPwd.setText("123456")
        tap(activity.findViewById(R.id.buttonOk))
        assertTrue(idleUntil { started(activity) == InitActivity::class.java.name })
        assertEquals("123456", DataManager.password)
        val token = DataManager.token
        // Reloading from storage must give back the same token, which shows the login stored it
        // and did not only set it in memory.
        DataManager.loadData() // as the next start of the app reads them
        assertEquals(token, DataManager.token)
    }

    @Test
    fun savedPasswordLogsInByItselfOrFallsBackToLogin() {
        DataManager.apiHost = host
        DataManager.password = "123456"
        val first = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
        // With a saved host and password, Splash logs in by itself and goes straight on to
        // InitActivity.
        assertTrue(idleUntil { started(first) == InitActivity::class.java.name })
        assertTrue(DataManager.token.isNotEmpty())
        DataManager.password = "654321"
        val second = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
        // A saved password the server refuses sends the next start to LoginActivity instead.
        assertTrue(idleUntil { started(second) == LoginActivity::class.java.name })
    }

    @Test
    fun aCallWithoutTokenOpensLogin() {
        Api.setHost(host)
        val activity = Robolectric.buildActivity(InitActivity::class.java).setup().get()
        // The token was emptied in start, so InitActivity's call goes out without one and login
        // opens.
        assertTrue(idleUntil { started(activity) == LoginActivity::class.java.name })
    }

    @Test
    fun newerVersionDownloadsAndCurrentOneNeedsNone() {
        Api.setHost(host)
        val activity = Robolectric.buildActivity(LoginActivity::class.java).setup().get()
        assertTrue(idleUntil { ShadowDialog.getLatestDialog() is UpdateDialog })
        val binding = (ShadowDialog.getLatestDialog() as UpdateDialog).viewBinding!!
        assertEquals("V1.1.7", binding.tvVersion.text.toString())
        tap(binding.buttonDone)
        // The first tap downloads the package. When progress reaches 100, the button switches to
        // the install label.
        assertTrue(idleUntil { binding.buttonDone.text.toString() == "立即安装" })
        assertEquals(100, binding.progressBar.progress)
        val apk = File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), "ppbracelet.apk")
        assertTrue(apk.length() > 0)
        // Robolectric keeps the public folders apart from the storage root that a device has them in.
        ShadowEnvironment.setExternalStorageDirectory(apk.parentFile!!.parentFile!!.toPath())
        // Once installs may be requested, the second tap starts the install intent. Its content
        // URI maps the Downloads file through the app's file provider.
        shadowOf(activity.packageManager).setCanRequestPackageInstalls(true)
        tap(binding.buttonDone)
        val install = shadowOf(activity).nextStartedActivity
        assertEquals("content://com.ixbevo.bracelet.fileProvider/download/ppbracelet.apk", install.data.toString())
        // BackendServer.data is live shared state. After the reported version is lowered to 1.1.6,
        // the check called with true answers with the no-update toast.
        BackendServer.data.getAsJsonObject("version").addProperty("version", "1.1.6")
        Api.checkUpdate(activity, true)
        assertTrue(idleUntil { ShadowToast.getTextOfLatestToast() == "无需更新" })

        // A server that answers with an error status gives no package to install.
        val missing = HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0)
        // Every path answers 404 with no body, given as length -1.
        missing.createContext("/") { it.sendResponseHeaders(404, -1); it.close() }
        missing.start()
        val failing = UpdateDialog.Builder(activity, UpdateModel("http://127.0.0.1:${missing.address.port}/ppbracelet.apk", "1.1.7", false), null).create()
        failing.show()
        tap(failing.viewBinding!!.buttonDone)
        // The failed download turns the button to the retry label.
        assertTrue(idleUntil { failing.viewBinding!!.buttonDone.text.toString() == "重新下载" })
        missing.stop(0)
    }

    @Test
    fun adminLoginTakesTheConfigPassword() {
        Api.setHost(host)
        val config = logInForConfig()
        DataManager.config = config
        val activity = Robolectric.buildActivity(SettingActivity::class.java).setup().get()
        assertTrue(idleUntil { activity.findViewById<View>(R.id.etPwd) != null })
        val etPwd = activity.findViewById<EditText>(R.id.etPwd)
        // A password other than the config's admin_pwd is refused with a toast, and the settings
        // page does not open.
        etPwd.setText("999999")
        tap(activity.findViewById(R.id.buttonLogin))
        assertEquals("密码错误", ShadowToast.getTextOfLatestToast())
        etPwd.setText(config.admin_pwd)
        tap(activity.findViewById(R.id.buttonLogin))
        assertTrue(idleUntil { activity.fragments.firstOrNull() is SettingFragment })
        // With no config there is no password to compare, so any entry opens the settings.
        DataManager.config = null
        val unconfigured = Robolectric.buildActivity(SettingActivity::class.java).setup().get()
        assertTrue(idleUntil { unconfigured.findViewById<View>(R.id.etPwd) != null })
        unconfigured.findViewById<EditText>(R.id.etPwd).setText("999999")
        tap(unconfigured.findViewById(R.id.buttonLogin))
        assertTrue(idleUntil { unconfigured.fragments.firstOrNull() is SettingFragment })
    }

    @Test
    fun networkStateShowsWhileTheActivityLives() {
        val controller = Robolectric.buildActivity(SettingActivity::class.java).setup()
        val wifi = controller.get().baseBinding!!.ivWifi
        val connectivity = shadowOf(controller.get().getSystemService(ConnectivityManager::class.java))
        val network = ShadowNetwork.newInstance(1)
        // Each registered callback is told the network was lost and then that it is back, and the
        // Wi-Fi icon follows each change.
        connectivity.networkCallbacks.forEach { it.onLost(network) }
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(View.GONE, wifi.visibility)
        connectivity.networkCallbacks.forEach { it.onAvailable(network) }
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(View.VISIBLE, wifi.visibility)
        controller.pause().stop().destroy()
        // Destroying the activity must unregister its callbacks, leaving none.
        assertTrue(connectivity.networkCallbacks.isEmpty())
    }
}
