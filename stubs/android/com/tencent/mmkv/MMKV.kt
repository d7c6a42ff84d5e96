// Stand-in for Tencent MMKV (com.tencent:mmkv): its native library cannot load on a desktop JVM.
// Only the members the app calls, kept in a SharedPreferences file.
package com.tencent.mmkv

import android.content.Context
import android.content.SharedPreferences

/**
 * initialize builds the one instance that defaultMMKV returns and computes the root path it hands
 * back; real MMKV keeps its data files under that path, but this stub writes nothing there.
 */
class MMKV private constructor(private val sp: SharedPreferences) {

    fun encode(key: String, value: Boolean): Boolean = sp.edit().putBoolean(key, value).commit()

    fun encode(key: String, value: Int): Boolean = sp.edit().putInt(key, value).commit()

    fun encode(key: String, value: Long): Boolean = sp.edit().putLong(key, value).commit()

    // null removes the key, as in MMKV
    fun encode(key: String, value: String?): Boolean =
        if (value == null) sp.edit().remove(key).commit() else sp.edit().putString(key, value).commit()

    fun decodeBool(key: String): Boolean = sp.getBoolean(key, false)

    fun decodeInt(key: String): Int = sp.getInt(key, 0)

    fun decodeLong(key: String, defaultValue: Long): Long = sp.getLong(key, defaultValue)

    fun decodeString(key: String): String? = sp.getString(key, null)

    fun clearAll() {
        sp.edit().clear().commit()
    }

    companion object {
        private var rootDir: String? = null
        private var defaultInstance: MMKV? = null

        @JvmStatic
        fun initialize(context: Context): String {
            val app = context.applicationContext
            defaultInstance = MMKV(app.getSharedPreferences("mmkv.default", Context.MODE_PRIVATE))
            rootDir = app.filesDir.absolutePath + "/mmkv"
            return rootDir!!
        }

        @JvmStatic
        fun defaultMMKV(): MMKV? {
            checkNotNull(rootDir) { "You should Call MMKV.initialize() first." }
            return defaultInstance
        }
    }
}
