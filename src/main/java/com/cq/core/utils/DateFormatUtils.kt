/*
 * Converts dates and calendars to and from text with SimpleDateFormat in Locale.ENGLISH, using
 * DEFAULT_PATTERN when no pattern is given. Each top-level function and extension below only
 * forwards to the object, so Kotlin callers can use either the plain call or the receiver form
 * with the same result.
 */
package com.cq.core.utils

import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale

/**
 * Date text in the form the server and the local tables use, e.g. "2024-03-01 08:30:00".
 */
object DateFormatUtils {
    const val DEFAULT_PATTERN = "yyyy-MM-dd HH:mm:ss"

    fun format(calendar: Calendar, pattern: String): String = formatTime(calendar.time, pattern)

    /**
     * A new SimpleDateFormat is built on every call, so no formatter instance is shared between
     * calls or threads.
     */
    fun formatTime(date: Date, pattern: String = DEFAULT_PATTERN): String =
        SimpleDateFormat(pattern, Locale.ENGLISH).format(date)

    /**
     * Null for a null, empty or unparsable text.
     */
    fun paresDate(text: String?, pattern: String = DEFAULT_PATTERN): Date? = try {
        // parse(null) throws, and the catch turns that into null. Trailing text after a full match
        // is ignored, so "2024-03-01 08:30:00xyz" still parses.
        SimpleDateFormat(pattern, Locale.ENGLISH).parse(text)
    } catch (e: Exception) {
        null
    }
}

fun format(calendar: Calendar, pattern: String) = DateFormatUtils.format(calendar, pattern)

/**
 * JvmName is needed because on the JVM this extension and the top-level format(calendar, pattern)
 * would get the same signature. formatTimeOf and paresDateOf avoid the same clash.
 */
@JvmName("formatOf")
fun Calendar.format(pattern: String = DateFormatUtils.DEFAULT_PATTERN) = DateFormatUtils.format(this, pattern)

fun formatTime(date: Date, pattern: String = DateFormatUtils.DEFAULT_PATTERN) = DateFormatUtils.formatTime(date, pattern)

@JvmName("formatTimeOf")
fun Date.formatTime(pattern: String = DateFormatUtils.DEFAULT_PATTERN) = DateFormatUtils.formatTime(this, pattern)

fun paresDate(text: String?, pattern: String = DateFormatUtils.DEFAULT_PATTERN) = DateFormatUtils.paresDate(text, pattern)

@JvmName("paresDateOf")
fun String.paresDate(pattern: String = DateFormatUtils.DEFAULT_PATTERN) = DateFormatUtils.paresDate(this, pattern)
