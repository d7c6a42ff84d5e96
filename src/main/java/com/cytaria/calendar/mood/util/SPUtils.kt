package com.cytaria.calendar.mood.util

import android.content.Context
import android.content.SharedPreferences
import com.cytaria.calendar.mood.app.XQApplication

/**
 * The app's SharedPreferences file "spUtils".
 */
class SPUtils private constructor(private val sp: SharedPreferences) {

    fun getBoolean(key: String, defValue: Boolean): Boolean = sp.getBoolean(key, defValue)

    fun put(key: String, value: Boolean) {
        sp.edit().putBoolean(key, value).apply()
    }

    fun clear() {
        sp.edit().clear().apply()
    }

    companion object {
        @JvmStatic
        fun getInstance(): SPUtils =
            SPUtils(XQApplication.CONTEXT.getSharedPreferences("spUtils", Context.MODE_PRIVATE))
    }
}
