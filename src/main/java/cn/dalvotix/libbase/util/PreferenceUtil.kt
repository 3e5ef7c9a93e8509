/*
 * Wraps one private SharedPreferences file, "yhshop", behind a single instance created when the
 * companion object is first used. BaseApplication.getInstance() must be ready by then. Primitive
 * getters return fixed defaults for missing keys, and other objects are stored and read back as
 * Gson JSON strings. Every write goes through commit(), so it is saved synchronously on the
 * caller's thread.
 */
package cn.dalvotix.libbase.util

import android.content.Context
import android.content.SharedPreferences
import cn.dalvotix.libbase.BaseApplication
import com.google.gson.Gson
import java.lang.reflect.Type

class PreferenceUtil {
    var preferences: SharedPreferences? = null

    private val SEARCH_HISTORY = "SEARCH_HISTORY"
    private val ADDRESS_SEARCH_HISTORY = "ADDRESS_SEARCH_HISTORY"

    init {
        preferences = BaseApplication.getInstance().getSharedPreferences("yhshop", Context.MODE_PRIVATE)
    }

    companion object {
        val instance = PreferenceUtil()
    }

    fun getString(key: String): String? {
        return preferences?.getString(key, null)
    }

    fun getInt(key: String): Int? {
        // Missing keys read as -1 here and in getLong and getFloat; getBoolean gives false and
        // getString null.
        return preferences?.getInt(key, -1)
    }

    fun getBoolean(key: String): Boolean? {
        return preferences?.getBoolean(key, false)
    }

    fun getLong(key: String): Long? {
        return preferences?.getLong(key, -1)
    }

    fun getFloat(key: String): Float? {
        return preferences?.getFloat(key, -1f)
    }
    fun <T>get(key: String, type:Type):T{
        val gson = Gson()
        // For generic values such as lists, type must be the full Type, e.g. from a Gson
        // TypeToken; a missing key passes null to fromJson.
        return gson.fromJson(preferences?.getString(key, null), type)
    }

    fun set(key: String, value: String) {
        preferences?.edit()?.putString(key, value)?.commit()
    }

    fun set(key: String, value: Boolean) {
        preferences?.edit()?.putBoolean(key, value)?.commit()
    }

    fun set(key: String, value: Int) {
        preferences?.edit()?.putInt(key, value)?.commit()
    }

    fun set(key: String, value: Float) {
        preferences?.edit()?.putFloat(key, value)?.commit()
    }

    fun set(key: String, value: Long) {
        preferences?.edit()?.putLong(key, value)?.commit()
    }

    /**
     * Kotlin picks the typed overloads above when the static type matches, so only other types
     * reach here and are saved as JSON.
     */
    fun <T>set(key: String, value: T) {
        val gson = Gson()
        val jsonStr = gson.toJson(value)
        preferences?.edit()?.putString(key, jsonStr)?.commit()
    }

    /**
     * Like getString, but a missing key gives an empty string instead of null.
     */
    fun getValue(key: String): String = preferences?.getString(key, null) ?: ""

    fun saveValue(key: String, value: String) {
        preferences?.edit()?.apply {
            putString(key, value)
            commit()
        }
    }
}
