/*
 * Wraps one private SharedPreferences file: put writes typed values and get reads string values
 * back.
 */
package com.renvivex.library.mc.config

import android.content.Context
import android.content.SharedPreferences

object PrefsStore {

    private const val SP_NAME = "renvivex_message_center"

    private fun getPreferences(context: Context): SharedPreferences? {
        return context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE )
    }

    @JvmStatic
    @Synchronized
    fun <T> put(context: Context, name: String, o: T) {
        val preferences = getPreferences(context)
        if (preferences != null) {
            val edit = preferences.edit()
            when(o) {
                is Int -> {
                    edit.putInt(name, o ).apply()
                }
                is Long -> {
                    edit.putLong(name, o ).apply()
                }
                is String -> {
                    edit.putString(name, o ).apply()
                }
                is Boolean -> {
                    edit.putBoolean(name, o ).apply()
                }
            }
            edit.apply()
        }
    }

    @JvmStatic
    fun get(context: Context, name: String): String? {
        val preferences = getPreferences(context)
        return preferences?.getString(name, null)
    }
}
