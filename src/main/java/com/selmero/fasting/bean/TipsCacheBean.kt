/*
 * Serializable data class holding a tip's type, its text and an optional showTime.
 */
package com.selmero.fasting.bean

import java.io.Serializable

data class TipsCacheBean(var type: Int, var word: String, var showTime: Long? = null) : Serializable
