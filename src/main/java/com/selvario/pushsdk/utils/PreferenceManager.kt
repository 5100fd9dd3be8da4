/*
 * Adds typed get and set operators to SharedPreferences and opens private preference files by
 * name. Reads choose a getter from the reified type, and writes choose a putter from the value's
 * runtime type. Any other type throws UnsupportedOperationException.
 */
package com.selvario.pushsdk.utils

import android.content.Context
import android.content.SharedPreferences

import androidx.core.content.edit

/**
 * Preference Manager to read and write values in named shared preferences
 */
internal object PreferenceManager {

    /**
     * With no default, a missing key gives -1 for Int, Long and Float, false for Boolean and null
     * for String. For example, reading an Int from empty preferences returns -1.
     */
    inline operator fun <reified T : Any?> SharedPreferences.get(key: String,  defaultValue : T? = null) : T?{
        return when(T::class){
            String::class -> getString(key, defaultValue as? String) as T?
            Int::class -> getInt(key, (defaultValue as? Int) ?: -1) as T?
            Boolean::class -> getBoolean(key, (defaultValue as? Boolean) ?: false) as T?
            Float::class -> getFloat(key, (defaultValue as? Float) ?: -1f) as T?
            Long::class -> getLong(key, (defaultValue as? Long) ?: -1) as T?
            else -> throw UnsupportedOperationException("Not yet implemented")
        }
    }

    operator fun SharedPreferences.set(key: String, value: Any?) {
        // "is String?" also matches null, so a null value is written with putString, which removes
        // the key.
        when (value) {
            is String? -> edit { putString(key, value) }
            is Int -> edit { putInt(key, value) }
            is Boolean -> edit { putBoolean(key, value) }
            is Float -> edit { putFloat(key, value) }
            is Long -> edit { putLong(key, value) }
            else -> {
                throw UnsupportedOperationException("Not yet implemented")
            }
        }
    }

    /**
     * The extension operator compiles to the same JVM signature, so this member needs another JVM
     * name to avoid a clash.
     */
    @JvmName("setValue")
    fun set(pref: SharedPreferences, key: String, value: Any?) = pref.set(key, value)

    /**
     * Returns the private SharedPreferences with the given name
     * @param name -- Preferred name
     * @param context -- Application context
     */
    internal fun customPrefs(context: Context, name: String):SharedPreferences{
        // MODE_PRIVATE keeps the file readable only by the calling app.
        return context.getSharedPreferences(name, Context.MODE_PRIVATE)
    }
}
