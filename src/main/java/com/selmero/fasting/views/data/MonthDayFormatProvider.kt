/*
 * Returns a new month/day SimpleDateFormat with the China locale on every call.
 */
package com.selmero.fasting.views.data

import java.text.SimpleDateFormat
import java.util.Locale

private object MonthDayFormatProvider: () -> SimpleDateFormat {
    override fun invoke(): SimpleDateFormat {
        return SimpleDateFormat("MM/dd", Locale.CHINA)
    }
}
