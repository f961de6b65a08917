/*
 * A process-wide singleton holds app settings. Each persisted property's setter writes the new
 * value through to a private SharedPreferences file named after the object's class, and loadData
 * reads those values back. Until loadData runs, every property holds its declared default. config
 * and fetchNum are kept in memory only.
 */
package com.ixbevo.bracelet.manage

import android.content.Context
import android.content.SharedPreferences
import com.ixbevo.bracelet.BraceletApplication
import com.ixbevo.bracelet.data_model.PPConfig

object DataManager {

    /**
     * The getter fetches the preferences from the application context on every access rather than
     * caching them.
     */
    private val sp: SharedPreferences
        get() {
            return BraceletApplication.context.getSharedPreferences(
                javaClass.simpleName, Context.MODE_PRIVATE
            )
        }

    var apiHost: String = ""
        set(value) {
            field = value
            // apply() stores the value asynchronously, while the in-memory field updates
            // immediately.
            sp.edit().putString("apiHost", field).apply()
        }

    var token: String = ""
        set(value) {
            field = value
            sp.edit().putString("token", field).apply()
        }

    var password: String = ""
        set(value) {
            field = value
            sp.edit().putString("password", field).apply()
        }

    var config: PPConfig? = null

    var homeShowNum: Boolean = true
        set(value) {
            field = value
            sp.edit().putBoolean("homeShowNum", field).apply()
        }

    var fetchNum: Int = 0


    var minBraceletNum = 0
        set(value) {
            field = value
            sp.edit().putInt("minBraceletNum", field).apply()
        }

    /**
     * The defaults here match the field defaults, and each assignment goes through a setter, so
     * every loaded value is also written back to the preferences.
     */
    fun loadData() {
        apiHost = sp.getString("apiHost", "") ?: ""
        token = sp.getString("token", "") ?: ""
        password = sp.getString("password", "") ?: ""

        homeShowNum = sp.getBoolean("homeShowNum", true)
        minBraceletNum = sp.getInt("minBraceletNum", 0)
    }

}
