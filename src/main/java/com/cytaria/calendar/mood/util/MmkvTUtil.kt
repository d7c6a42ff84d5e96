package com.cytaria.calendar.mood.util

import com.tencent.mmkv.MMKV

/**
 * Key-value storage in MMKV's default instance; MMKV.initialize must have run first.
 */
object MmkvTUtil {

    /**
     * Looked up on each use, so it works whenever initialize has run. The !! throws if the default
     * instance is null.
     */
    private val kv: MMKV
        get() = MMKV.defaultMMKV()!!

    /**
     * Booleans and Ints keep their type; any other value is stored as text, and null removes the
     * key.
     */
    fun set(key: String, value: Any?) {
        // A Long or Double is stored as text here. setLong keeps a Long's type.
        when (value) {
            is Boolean -> kv.encode(key, value)
            is Int -> kv.encode(key, value)
            else -> kv.encode(key, value?.toString())
        }
    }

    fun setLong(key: String, value: Long) {
        kv.encode(key, value)
    }

    /**
     * Missing keys decode as false for booleans and 0 for ints.
     */
    fun getBoolean(key: String): Boolean = kv.decodeBool(key)

    fun getInt(key: String): Int = kv.decodeInt(key)

    fun getLong(key: String, default: Long): Long = kv.decodeLong(key, default)

    /**
     * Null when the key is absent.
     */
    fun getString(key: String): String? = kv.decodeString(key)

    fun clearAll() {
        // Removes every key of the default instance.
        kv.clearAll()
    }
}
