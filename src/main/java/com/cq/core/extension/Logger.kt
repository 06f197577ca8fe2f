/*
 * Level-filtered wrappers over android.util.Log, where each function logs only when the shared
 * level is at or below its own threshold. A null message is logged as the text null, and the
 * Logger object forwards to the top-level functions.
 */
package com.cq.core.extension

import android.util.Log

// 日志管理，级别：1 verbose，2 debug，3 info，4 warn，5 error
var level = 5

/**
 * At the default level of 5, this and every other call below error level is dropped.
 */
fun logV(tag: String, message: String?) {
    if (level <= 1) {
        Log.v(tag, "$message")
    }
}

fun logD(tag: String, message: String?) {
    if (level <= 2) {
        Log.d(tag, "$message")
    }
}

@JvmName("logDOf")
fun String.logD(message: String?) = logD(this, message)

fun logI(tag: String, message: String?) {
    if (level <= 3) {
        Log.i(tag, "$message")
    }
}

fun logW(tag: String, message: String?, throwable: Throwable? = null) {
    if (level <= 4) {
        if (throwable == null) {
            Log.w(tag, "$message")
        } else {
            Log.w(tag, "$message", throwable)
        }
    }
}

/**
 * A two-argument logE call resolves to the overload below, because Kotlin prefers the candidate
 * that needs no default values.
 */
fun logE(tag: String, message: String?, throwable: Throwable? = null) {
    if (level <= 5) {
        Log.e(tag, "$message", throwable)
    }
}

fun logE(tag: String, message: String?) {
    if (level <= 5) {
        Log.e(tag, "$message")
    }
}

object Logger {
    fun logD(tag: String, message: String?) = com.cq.core.extension.logD(tag, message)
    fun logI(tag: String, message: String?) = com.cq.core.extension.logI(tag, message)
}
