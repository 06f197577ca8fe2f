/*
 * Returns the current date as a yyyy-MM-dd string, read anew on each call.
 */
package com.selmero.fasting.page

import com.cq.core.utils.formatTime
import java.util.Date

private object TodayString : () -> String {
    override fun invoke(): String {
        val date = Date(System.currentTimeMillis())
        return date.formatTime("yyyy-MM-dd")
    }
}
