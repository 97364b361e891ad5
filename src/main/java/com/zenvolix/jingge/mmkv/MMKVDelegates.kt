/*
 * Turns an MMKV store into Kotlin property delegates. Each extension takes a key and a default and
 * returns a delegate whose reads decode that key, giving the default when the key is absent, and
 * whose writes encode the new value. Nothing is cached, so every read and write goes to the store.
 */
package com.zenvolix.jingge.mmkv

import com.tencent.mmkv.MMKV
import kotlin.properties.ReadWriteProperty
import kotlin.reflect.KProperty

// Properties kept in an MMKV store under a key.
private class MMKVProperty<T>(val get: () -> T, val set: (T) -> Unit) : ReadWriteProperty<Any, T> {
    override fun getValue(thisRef: Any, property: KProperty<*>): T = get()
    override fun setValue(thisRef: Any, property: KProperty<*>, value: T) = set(value)
}

fun MMKV.string(key: String, default: String?): ReadWriteProperty<Any, String?> =
    MMKVProperty({ decodeString(key, default) }, { encode(key, it) })

fun MMKV.float(key: String, default: Float): ReadWriteProperty<Any, Float> =
    MMKVProperty({ decodeFloat(key, default) }, { encode(key, it) })

fun MMKV.long(key: String, default: Long): ReadWriteProperty<Any, Long> =
    MMKVProperty({ decodeLong(key, default) }, { encode(key, it) })

fun MMKV.boolean(key: String, default: Boolean): ReadWriteProperty<Any, Boolean> =
    MMKVProperty({ decodeBool(key, default) }, { encode(key, it) })
