/*
 * Builds a new anti-aliased, centered, fake-bold black TextPaint sized at 17 dp on every
 * invocation, so callers can pass it wherever a paint factory function is expected.
 */
package com.haibin.calendarview

import android.content.Context
import android.graphics.Color
import android.graphics.Paint
import android.text.TextPaint

internal class CalendarMonthTitleViewPaint2(private val context: Context) : () -> TextPaint {
    override fun invoke(): TextPaint {
        val textPaint = TextPaint(Paint.ANTI_ALIAS_FLAG)
        textPaint.textSize = CalendarUtil.dpToPx(context, 17f)
        textPaint.color = Color.BLACK
        textPaint.textAlign = Paint.Align.CENTER
        textPaint.isFakeBoldText = true
        return textPaint
    }
}
