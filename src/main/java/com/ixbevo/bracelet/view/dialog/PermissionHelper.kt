/*
 * Static wrappers, callable from Java through @JvmStatic, that forward permission checks and
 * requests to the given activity unchanged.
 */
package com.ixbevo.bracelet.view.dialog

import com.example.datalibrary.activity.BaseActivity

object PermissionHelper {
    @JvmStatic
    fun checkPermission(baseActivity: BaseActivity, permission: String): Int {
        return baseActivity.checkSelfPermission(permission)
    }

    @JvmStatic
    fun requestPermissions(baseActivity: BaseActivity, permissions: Array<String>, requestCode: Int) {
        baseActivity.requestPermissions(permissions, requestCode)
    }
}
