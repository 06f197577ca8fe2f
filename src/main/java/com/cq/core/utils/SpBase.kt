/*
 * Wraps a named SharedPreferences file, opened lazily from the application context, with typed
 * getters that fall back to a caller default and putters that each save one value. Subclasses
 * reach the same store through the protected sp field.
 */
package com.cq.core.utils

import android.content.Context
import android.content.SharedPreferences
import com.cq.core.extension.AppContextHolder

/**
 * SharedPreferences 的基类，封装了基本的读取/存储数据的方法
 */
open class SpBase(fileName: String?, mode: Int = Context.MODE_PRIVATE) {

    /**
     * The file is opened on first access, so creating an instance touches no storage;
     * AppContextHolder.APP_CONTEXT must be set by then.
     */
    protected val sp: SharedPreferences by lazy {
        AppContextHolder.APP_CONTEXT.getSharedPreferences(fileName, mode)
    }

    fun getPreferences(): SharedPreferences = sp

    /**
     * 清除所有的数据
     */
    fun clearAllData() {
        // Each write opens its own editor and uses apply, so the change is visible in memory at
        // once and reaches disk in the background; separate puts are not one atomic batch.
        sp.edit().clear().apply()
    }

    /**
     * 读取布尔类型
     */
    fun getBoolean(key: String?, defaultValue: Boolean): Boolean {
        return sp.getBoolean(key, defaultValue)
    }

    /**
     * 读取浮点类型
     */
    fun getFloat(key: String?, defaultValue: Float): Float {
        return sp.getFloat(key, defaultValue)
    }

    /**
     * 读取整数类型
     */
    fun getInteger(key: String?, defaultValue: Int): Int {
        return sp.getInt(key, defaultValue)
    }

    /**
     * 读取长整型
     */
    fun getLong(key: String?, defaultValue: Long): Long {
        return sp.getLong(key, defaultValue)
    }

    /**
     * 读取String 类型
     */
    @Suppress("UNCHECKED_CAST")
    fun <T : String?> getString(key: String?, defaultValue: T): T {
        // The cast lets a caller passing a non-null default get a non-null String type back
        // without a null check.
        return sp.getString(key, defaultValue) as T
    }

    /**
     * This overload lets getString(key, null) compile with T taken as String? rather than failing
     * type inference on a bare null.
     */
    fun getString(key: String?, defaultValue: Nothing?): String? = getString<String?>(key, defaultValue)

    /**
     * 存储布尔类型
     */
    fun putBoolean(key: String?, value: Boolean) {
        sp.edit().putBoolean(key, value).apply()
    }

    /**
     * 存储浮点类型
     */
    fun putFloat(key: String?, value: Float) {
        sp.edit().putFloat(key, value).apply()
    }

    /**
     * 存储整数类型
     */
    fun putInteger(key: String?, value: Int) {
        sp.edit().putInt(key, value).apply()
    }

    /**
     * 存储长整型
     */
    fun putLong(key: String?, value: Long) {
        sp.edit().putLong(key, value).apply()
    }

    /**
     * 储存 String 类型
     */
    fun putString(key: String?, value: String?) {
        sp.edit().putString(key, value).apply()
    }
}
