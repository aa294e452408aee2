/*
 * Wraps one private preferences file named wallpaper, opened from the app context on every call.
 * Writes use apply, so reads in this process see them at once while the disk write finishes later.
 */
package com.calvoro.wall

import android.content.Context
import com.blankj.utilcode.util.Utils

object PrefsHelper {

    private val prefs get() = Utils.getApp().getSharedPreferences("wallpaper", Context.MODE_PRIVATE)

    fun getBoolean(key: String, defValue: Boolean) = prefs.getBoolean(key, defValue)

    fun putBoolean(key: String, value: Boolean) = prefs.edit().putBoolean(key, value).apply()

    fun contains(key: String) = prefs.contains(key)

    fun getString(key: String): String? = prefs.getString(key, null)

    fun putString(key: String, value: String) = prefs.edit().putString(key, value).apply()
}
