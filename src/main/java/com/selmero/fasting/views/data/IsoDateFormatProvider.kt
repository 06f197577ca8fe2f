/*
 * Returns a new year-month-day SimpleDateFormat with the China locale on every call, so no
 * instance is shared.
 */
package com.selmero.fasting.views.data

import java.text.SimpleDateFormat
import java.util.Locale

private object IsoDateFormatProvider: () -> SimpleDateFormat {
    override fun invoke(): SimpleDateFormat {
        return SimpleDateFormat("yyyy-MM-dd", Locale.CHINA)
    }
}
