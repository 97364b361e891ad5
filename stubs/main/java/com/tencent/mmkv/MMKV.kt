// Replaces MMKV (com.tencent.mmkv, whose native library cannot load on the JVM): each store is a SharedPreferences file
package com.tencent.mmkv

import android.content.Context
import android.content.SharedPreferences

class MMKV private constructor(private val id: String) {
    // a handle by name: the store of the context last initialised
    private val prefs: SharedPreferences get() = context.getSharedPreferences(id, Context.MODE_PRIVATE)

    fun encode(key: String, value: Boolean) = put { putBoolean(key, value) }
    fun encode(key: String, value: Int) = put { putInt(key, value) }
    fun encode(key: String, value: Long) = put { putLong(key, value) }
    fun encode(key: String, value: Float) = put { putFloat(key, value) }
    fun encode(key: String, value: String?) = put { putString(key, value) }

    fun decodeBool(key: String, defaultValue: Boolean = false) = prefs.getBoolean(key, defaultValue)
    fun decodeInt(key: String, defaultValue: Int = 0) = prefs.getInt(key, defaultValue)
    fun decodeLong(key: String, defaultValue: Long = 0) = prefs.getLong(key, defaultValue)
    fun decodeFloat(key: String, defaultValue: Float = 0f) = prefs.getFloat(key, defaultValue)
    fun decodeString(key: String, defaultValue: String? = null): String? = prefs.getString(key, defaultValue)

    fun clearAll() { prefs.edit().clear().commit() }

    private fun put(edit: SharedPreferences.Editor.() -> Unit) = prefs.edit().apply(edit).commit()

    companion object {
        private lateinit var context: Context

        /** Returns the folder the stores would live in. */
        fun initialize(context: Context): String {
            this.context = context.applicationContext
            return context.filesDir.absolutePath + "/mmkv"
        }

        fun defaultMMKV() = mmkvWithID("mmkv.default")

        fun mmkvWithID(id: String) = MMKV(id)
    }
}
