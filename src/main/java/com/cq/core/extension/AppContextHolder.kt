/*
 * Shared global state; APP_CONTEXT must be assigned before anything reads it, such as
 * gifImageLoader.
 */
package com.cq.core.extension

import android.content.Context

object AppContextHolder {
    lateinit var APP_CONTEXT: Context

    var lastClickTime = 0L
}

typealias Environment = AppContextHolder
