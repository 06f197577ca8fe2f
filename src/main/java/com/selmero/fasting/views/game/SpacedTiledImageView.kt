/*
 * Draws its drawable repeatedly, at its intrinsic size, to cover the padded area of the view, row
 * by row from the top-left corner. onSizeChanged stores that area in bounds, and onDraw reads it.
 * Until the view has been sized, bounds is empty and nothing is drawn. onMeasure lets a
 * WRAP_CONTENT side take the drawable's own size.
 */
package com.selmero.fasting.views.game

import android.content.Context
import android.graphics.Canvas
import android.graphics.Rect
import android.util.AttributeSet
import android.view.ViewGroup
import android.widget.ImageView

class SpacedTiledImageView(
    context: Context,
    attributeSet: AttributeSet?
) : ImageView(context, attributeSet) {

    private val bounds = Rect()

    var space = 0

    /**
     * Does not call the ImageView drawing code, so scaleType and the image matrix have no effect
     * here.
     */
    override fun onDraw(canvas: Canvas?) {
        val drawable = drawable ?: return

        val vWidth: Int = drawable.intrinsicWidth
        val vHeight: Int = drawable.intrinsicHeight

        var startX = bounds.left
        var startY = bounds.top

        drawable.setBounds(0, 0, drawable.intrinsicWidth, drawable.intrinsicHeight)

        canvas?.save()
        // A tile is drawn wherever its top-left corner is inside bounds, so the last tile in a row
        // or column may run past the edge; width 100 with 30-pixel tiles gives tiles at 0, 30, 60
        // and 90.
        while (bounds.contains(startX, startY)) {
            // The inner save/restore undoes this row's horizontal shifts, so the next row starts
            // again at the left edge.
            canvas?.save()
            while (bounds.contains(startX, startY)) {
                drawable.draw(canvas!!)
                canvas.translate(vWidth.toFloat(), 0f)
                startX += vWidth
            }
            canvas?.restore()
            canvas?.translate(0f, vHeight.toFloat())
            startX = bounds.left
            startY += vHeight
        }

        canvas?.restore()
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // Any other width, such as MATCH_PARENT or an exact size, takes the spec size without
        // checking its mode; with no drawable, wrap gives 0.
        val w = if (layoutParams.width == ViewGroup.LayoutParams.WRAP_CONTENT) {
            drawable?.intrinsicWidth ?: 0
        } else {
            MeasureSpec.getSize(widthMeasureSpec)
        }
        val h = if (layoutParams.height == ViewGroup.LayoutParams.WRAP_CONTENT) {
            drawable?.intrinsicHeight ?: 0
        } else {
            MeasureSpec.getSize(heightMeasureSpec)
        }
        setMeasuredDimension(w, h)
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        // Padding is subtracted here, so the tiles stay inside the padding.
        bounds.set(paddingLeft, paddingTop, w - paddingRight, h - paddingBottom)
    }
}
