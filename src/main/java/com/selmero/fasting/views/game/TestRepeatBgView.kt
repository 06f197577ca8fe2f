/*
 * Tiles its drawable over the padded content area at intrinsic size, with space pixels between
 * tiles, instead of letting the image view draw it once. onSizeChanged stores the padded area in
 * bounds, and onDraw fills it row by row from its top-left corner. onMeasure wraps to the
 * drawable's size or takes the size it is given.
 */
package com.selmero.fasting.views.game

import android.content.Context
import android.graphics.Canvas
import android.graphics.Rect
import android.util.AttributeSet
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatImageView

class TestRepeatBgView(context: Context, attr: AttributeSet?) : AppCompatImageView(context, attr) {

    var space = 0

    private val bounds = Rect()

    override fun onDraw(canvas: Canvas?) {
        drawable ?: return
        var left = bounds.left
        var top = bounds.top

        // A tile is drawn only while its top-left corner lies inside bounds, so the last tile in a
        // row or column may overhang. Example: bounds 0..100 wide, tile 30, space 5: lefts 0, 35
        // and 70, and 105 stops the row. Empty bounds draw nothing.
        while (bounds.contains(left, top)) {
            while (bounds.contains(left, top)) {
                drawable!!.setBounds(
                    left, top, left + drawable!!.intrinsicWidth,
                    top + drawable!!.intrinsicHeight
                )
                drawable!!.draw(canvas!!)
                left = left + drawable!!.intrinsicWidth + space
            }
            left = bounds.left
            top += drawable!!.intrinsicHeight + space
        }
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // WRAP_CONTENT uses the drawable's intrinsic size, or 0 without one; any other setting
        // takes the spec size whatever its mode.
        val mWidth = if (layoutParams.width == ViewGroup.LayoutParams.WRAP_CONTENT)
            drawable?.intrinsicWidth ?: 0 else MeasureSpec.getSize(widthMeasureSpec)

        val mHeight = if (layoutParams.height == ViewGroup.LayoutParams.WRAP_CONTENT)
            drawable?.intrinsicHeight ?: 0 else MeasureSpec.getSize(heightMeasureSpec)

        setMeasuredDimension(mWidth, mHeight)
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        bounds.set(paddingLeft, paddingTop, w - paddingRight, h - paddingBottom)
    }

}
