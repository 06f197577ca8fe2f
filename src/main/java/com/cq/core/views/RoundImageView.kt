/*
 * Draws the image inside a rounded rectangle the size of the view, with the clip rebuilt on every
 * draw. The corner radius starts at 8dp, and setting a new one redraws the view.
 */
package com.cq.core.views

import android.content.Context
import android.graphics.Canvas
import android.graphics.Path
import android.graphics.RectF
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatImageView
import com.cq.core.extension.dp2pxFloat

/**
 * An image view whose picture is clipped to rounded corners.
 */
open class RoundImageView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
    AppCompatImageView(context, attrs, defStyleAttr) {

    /**
     * The same value is used for the x and y corner radius. It is in pixels.
     */
    var radius = dp2pxFloat(context, 8f)
        set(value) {
            field = value
            invalidate()
        }

    /**
     * The path and the rect are reused on every draw, so onDraw allocates nothing.
     */
    private val clipPath = Path()
    private val rect = RectF()

    override fun onDraw(canvas: Canvas) {
        rect.set(0f, 0f, width.toFloat(), height.toFloat())
        clipPath.reset()
        clipPath.addRoundRect(rect, radius, radius, Path.Direction.CW)
        // The save/restore pair around the clip keeps the clip from affecting anything drawn later
        // on the same canvas.
        canvas.save()
        canvas.clipPath(clipPath)
        super.onDraw(canvas)
        canvas.restore()
    }
}
