/*
 * Draws a pill-shaped toggle itself. CompoundButton keeps the checked state and does the toggling,
 * and onDraw only reads isChecked.
 */
package com.selmero.fasting.views

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import android.widget.CompoundButton
import com.cq.core.extension.dp2pxFloat

/**
 * A switch drawn as a rounded track with a round thumb; a tap toggles isChecked and reports it
 * through setOnCheckedChangeListener.
 */
class CusSwitch(context: Context, attrs: AttributeSet?) : CompoundButton(context, attrs) {

    private val onColor = Color.parseColor("#E46C79")
    private val offColor = Color.parseColor("#DFE5EB")
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG)

    init {
        // With no button drawable and no background, onDraw is the only thing that paints the
        // view.
        buttonDrawable = null
        background = null
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // The default size is 44 x 24 dp, and resolveSize lets an exact or at-most parent size
        // take precedence.
        setMeasuredDimension(
            resolveSize(context.dp2pxFloat(44f).toInt(), widthMeasureSpec),
            resolveSize(context.dp2pxFloat(24f).toInt(), heightMeasureSpec)
        )
    }

    override fun onDraw(canvas: Canvas) {
        val h = height.toFloat()
        val radius = h / 2
        paint.color = if (isChecked) onColor else offColor
        canvas.drawRoundRect(0f, 0f, width.toFloat(), h, radius, radius, paint)
        paint.color = Color.WHITE
        // The thumb centre sits one radius in from the right edge when checked and from the left
        // edge when not; its radius is 2 dp less than half the height, so a 24 dp track gets a 10
        // dp thumb.
        val thumbX = if (isChecked) width - radius else radius
        canvas.drawCircle(thumbX, radius, radius - context.dp2pxFloat(2f), paint)
    }
}
