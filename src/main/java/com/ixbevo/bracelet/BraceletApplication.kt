/*
 * Sets up app-wide state once at startup. It stores the Application and its context in companion
 * fields, passes the context to LoggerHelper, reads the local MAC once through NetHelper, and
 * records each resumed activity in topActivity.
 */
package com.ixbevo.bracelet

import android.app.Activity
import android.app.Application
import android.content.Context
import android.os.Bundle
import com.zallalia.logger.LoggerHelper
import com.ixbevo.bracelet.utils.NetHelper

class BraceletApplication : Application() {

    /**
     * These lateinit fields are set only in onCreate, so reading one earlier throws
     * UninitializedPropertyAccessException.
     */
    companion object {
        lateinit var context: Context
        lateinit var application: BraceletApplication
        lateinit var mac: String
    }

    /**
     * The last resumed activity, read by PPResponseSubscriber to show errors.
     */
    var topActivity: Activity? = null

    override fun onCreate() {
        super.onCreate()
        context = applicationContext
        application = this
        LoggerHelper.context = applicationContext
        mac = NetHelper.getLocalMac(this)
        registerActivityLifecycleCallbacks(object : ActivityLifecycleCallbacks {
            // Only resume events change topActivity, so it keeps the last resumed activity even
            // after that activity pauses.
            override fun onActivityResumed(activity: Activity) {
                topActivity = activity
            }

            override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {}
            override fun onActivityStarted(activity: Activity) {}
            override fun onActivityPaused(activity: Activity) {}
            override fun onActivityStopped(activity: Activity) {}
            override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}
            override fun onActivityDestroyed(activity: Activity) {}
        })
    }
}
