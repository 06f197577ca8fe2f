/*
 * Draws one bar-chart cell: a rounded background filling the view and a rounded bar rising from
 * the bottom in proportion to hour out of 24. Setting hour redraws only when the value changes.
 */
package com.selmero.fasting.views

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import android.util.AttributeSet
import android.view.View
import com.cq.core.extension.dp2pxFloat
import kotlin.math.min

class ShareBarView(
    context: Context,
    attributeSet: AttributeSet?
) : View(context, attributeSet) {

    private val cornerRadius = context.dp2pxFloat(3f)

    private val bgPaint by lazy {
        Paint(Paint.ANTI_ALIAS_FLAG).apply {
            color = Color.parseColor("#F3EFE8")
            style = Paint.Style.FILL
        }
    }

    private val barPaint by lazy {
        Paint(Paint.ANTI_ALIAS_FLAG).apply {
            color = Color.parseColor("#FFD794")
            style = Paint.Style.FILL
        }
    }

    var hour: Float = 0f
        set(value) {
            if (field == value) return
            field = value
            invalidate()
        }

    @SuppressLint("DrawAllocation")
    override fun onDraw(canvas: Canvas?) {
        super.onDraw(canvas)

        RectF().apply {
            set(0f, 0f, width.toFloat(), height.toFloat())
            canvas?.drawRoundRect(this, cornerRadius, cornerRadius, bgPaint)
        }

        RectF().apply {
            // The fraction is capped at 1. Six hours puts the top at 0.75 of the height, so the
            // bar fills the lower quarter, and 30 hours fills the whole cell.
            val top = height * (1 - (min(hour / 24, 1f)))
            // Zero hours draws no bar, leaving only the background.
            if (hour == 0f) {
                // 状态无更新
            } else {
                set(0f, top, width.toFloat(), height.toFloat())
                canvas?.drawRoundRect(this, cornerRadius, cornerRadius, barPaint)
            }
        }
    }
}
