/*
 * Fills the view's padded area with copies of its drawable at intrinsic size, starting at the
 * top-left and moving left to right, then down. onSizeChanged must run before anything is drawn,
 * because it sets the area that onDraw checks. Measuring is left to ImageView.
 */
package com.selmero.fasting.views.game

import android.content.Context
import android.graphics.Canvas
import android.graphics.Rect
import android.util.AttributeSet
import android.widget.ImageView

class TiledImageView(
    context: Context, attributeSet: AttributeSet?
) : ImageView(context, attributeSet) {

    private val bounds = Rect()

    override fun onDraw(canvas: Canvas?) {
        val drawable = drawable ?: return

        val vWidth: Int = drawable.intrinsicWidth
        val vHeight: Int = drawable.intrinsicHeight

        var startX = bounds.left
        var startY = bounds.top

        drawable.setBounds(0, 0, drawable.intrinsicWidth, drawable.intrinsicHeight)

        canvas?.save()
        // Each tile starts at a point inside bounds, and the last tile can reach past it; height
        // 50 with 20-pixel tiles gives rows at 0, 20 and 40.
        while (bounds.contains(startX, startY)) {
            canvas?.save()
            while (bounds.contains(startX, startY)) {
                drawable.draw(canvas!!)
                canvas.translate(vWidth.toFloat(), 0f)
                startX += vWidth
            }
            // The restore brings the canvas back to the row's left edge before moving down by one
            // tile height.
            canvas?.restore()
            canvas?.translate(0f, vHeight.toFloat())
            startX = bounds.left
            startY += vHeight
        }

        canvas?.restore()
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        // Padding is removed from the view size, so the tiles are placed inside the padding.
        bounds.set(paddingLeft, paddingTop, w - paddingRight, h - paddingBottom)
    }
}
