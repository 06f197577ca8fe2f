/*
 * Supplies a new anti-aliased stroke Paint on each call. The stroke is 6f passed through
 * dp2pxFloat, and the color is parsed from a different fixed string.
 */
package com.selmero.fasting.views

import android.content.Context
import android.graphics.Color
import android.graphics.Paint
import com.cq.core.extension.dp2pxFloat

internal class MaskBorderLinePaint(private val context: Context) : () -> Paint {
    override fun invoke(): Paint =
        Paint(Paint.ANTI_ALIAS_FLAG).apply {
            style = Paint.Style.STROKE
            strokeWidth =context.dp2pxFloat( 6f)
            color = Color.parseColor("#FFFFDDDE")
        }
}
