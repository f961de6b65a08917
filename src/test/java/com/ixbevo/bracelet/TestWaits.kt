package com.ixbevo.bracelet

import android.content.ComponentName
import com.ixbevo.bracelet.data_model.PPConfig
import com.ixbevo.bracelet.manage.DataManager
import com.ixbevo.bracelet.network.Api
import org.junit.Assert.assertTrue
import android.os.Looper
import cn.shorr.serialport.SerialPortService
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.android.controller.ServiceController
import org.robolectric.Shadows.shadowOf

/**
 * Runs the paused main looper until the condition holds, so that work answered on background
 * threads (network, serial) reaches the main thread. Returns whether it held in time.
 */
fun idleUntil(timeoutMs: Long = 10_000, condition: () -> Boolean): Boolean {
    val end = System.currentTimeMillis() + timeoutMs
    while (true) {
        shadowOf(Looper.getMainLooper()).idle()
        if (condition()) return true
        if (System.currentTimeMillis() > end) return false
        Thread.sleep(20)
    }
}

/**
 * Robolectric binds no service by itself: this hands the serial stand-in's binder to the bind that
 * BraceletMachineManager.loadData makes, as the system would on the kiosk.
 */
fun wireSerialPort(): ServiceController<SerialPortService> {
    val app = RuntimeEnvironment.getApplication()
    val port = Robolectric.buildService(SerialPortService::class.java).create()
    shadowOf(app).setComponentNameAndServiceForBindService(
        ComponentName(app, SerialPortService::class.java), port.get().onBind(null)
    )
    return port
}

/** Logs the device in to the backend set with Api.setHost and gives its config, as start-up does. */
fun logInForConfig(): PPConfig {
    var config: PPConfig? = null
    Api.token(BraceletApplication.mac, "123456", null) { result ->
        result.onSuccess {
            DataManager.token = it.token
            Api.config { config = it.getOrNull() }
        }
    }
    assertTrue(idleUntil { config != null })
    return config!!
}
