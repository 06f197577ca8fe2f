/*
 * Draws seven vertical 4dp lines evenly spaced across a box 131dp tall that runs from 193dp left
 * of the right edge to the right edge. onDraw recomputes the box from the current width before
 * each draw and passes it to drawGrid through the shared rect.
 */
package com.selmero.fasting.views

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Rect
import android.text.TextPaint
import android.util.AttributeSet
import android.view.View
import com.cq.core.extension.dp2px
import com.cq.core.extension.dp2pxFloat

class CharBarView(context: Context, attributeSet: AttributeSet) : View(context, attributeSet) {

    private val rect by lazy { Rect() }
    var mStartWeight = 60f

    var mEndWeight = 50f

    private val primaryColor = Color.parseColor("#5D4F4E")
    private val accentColor = Color.parseColor("#D28486")

    private val paint by lazy {
        Paint(Paint.ANTI_ALIAS_FLAG).apply {
            style = Paint.Style.STROKE
            strokeWidth = 4f.dp2pxFloat()
            color = primaryColor
        }
    }

    private val textPaint by lazy { TextPaint(Paint.ANTI_ALIAS_FLAG).apply { textSize = 10f.dp2pxFloat() } }

    private val dashPaint by lazy { Paint(Paint.ANTI_ALIAS_FLAG) }

    private fun drawGrid(canvas: Canvas) {
        // Six columns need seven lines so that both box edges get one: with a 193dp box the lines
        // fall about 32dp apart, with index 0 on the left edge and index 6 on the right.
        val columnWidth = rect.width() / 6f
        repeat(7) { index ->
            val horizontalX = rect.left + index * columnWidth
            canvas.drawLine(horizontalX, rect.top.toFloat(), horizontalX, rect.bottom.toFloat(), paint)
        }
    }

    override fun onDraw(canvas: Canvas?) {
        super.onDraw(canvas)
        if (canvas == null) return
        val right = width - 193f.dp2px()
        rect.set(right, 0, width, 131f.dp2px())
        drawGrid(canvas)
    }
}
