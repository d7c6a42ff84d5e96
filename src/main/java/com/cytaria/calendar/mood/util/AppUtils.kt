/*
 * Reads this package's version name through XQApplication's context; an unset versionName gives an
 * empty string.
 */
package com.cytaria.calendar.mood.util

import com.cytaria.calendar.mood.app.XQApplication

object AppUtils {

    /**
     * 当前应用的版本名 (the manifest's versionName).
     */
    fun getAppVersionName(): String {
        val context = XQApplication.getContextProperty()
        return context.packageManager.getPackageInfo(context.packageName, 0).versionName ?: ""
    }
}
