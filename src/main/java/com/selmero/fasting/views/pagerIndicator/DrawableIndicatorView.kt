/*
 * Draws the same row-of-drawables indicator, but takes the current page and page count from the
 * ViewPager2 attached through BaseIndicatorView. Page swipes redraw it, and adapter inserts,
 * removals and changes re-measure it. onMeasure sizes the view to the row of gaps, unselected
 * widths for all pages but one, and one selected width. onDraw walks the pages left to right,
 * drawing each drawable centred in its slot and on the view's vertical centre. The gap starts from
 * the init block's value, and the drawables default to resource drawables loaded on first read.
 */
package com.selmero.fasting.views.pagerIndicator

import android.content.Context
import android.graphics.Canvas
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import com.cq.core.extension.dp2px
import com.selmero.globleFasting.R

open class DrawableIndicatorView(context: Context, attributeSet: AttributeSet?) : BaseIndicatorView(context, attributeSet) {


    /**
     * Before attachment a new value is only stored, so the init assignment requests no layout; the
     * first measure reads it anyway.
     */
    var space: Int = 0
        set(value) {
            if (field == value) return
            field = value
            if (isAttachedToWindow) {
                requestLayout()
                invalidate()
            }
        }

    /**
     * Loaded from resources on first read when unset; setting null brings back the default on the
     * next read.
     */
    var selectDrawable: Drawable? = null
        get() {
            if (field == null) field = resources.getDrawable(R.drawable.page_indicator_select)
            return field
        }
        set(value) {
            field = value
            invalidate()
        }

    var unSelectDrawable: Drawable? = null
        get() {
            if (field == null) field = resources.getDrawable(R.drawable.page_indicator_unselect)
            return field
        }
        set(value) {
            field = value
            invalidate()
        }

    override fun onDraw(canvas: Canvas?) {
        super.onDraw(canvas)
        val pageCount = getTotalPageCount()
        // One page, or no pager, draws nothing, matching the zero size from onMeasure.
        if (pageCount <= 1) return
        val position = getCurrentPosition()
        canvas?.save()

        canvas?.translate(0f, height / 2f)


        for (pager in 0 until pageCount) {
            val targetDrawable = if (pager == position) {
                selectDrawable
            } else {
                unSelectDrawable
            }
            val drawableWidth = targetDrawable?.intrinsicWidth ?: 0
            val drawableHeight = targetDrawable?.intrinsicHeight ?: 0

            // Centres each drawable on the origin, then advances past its other half plus space to
            // the next slot.
            canvas?.translate(drawableWidth / 2f, 0f)
            targetDrawable?.setBounds(-drawableWidth / 2, -drawableHeight / 2, drawableWidth / 2, drawableHeight / 2)
            targetDrawable?.let { drawable -> canvas?.let { drawable.draw(it) } }
            canvas?.translate(drawableWidth / 2f + space, 0f)
        }
        canvas?.restore()
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val pageCount = getTotalPageCount()
        val width: Int
        val height: Int
        if (pageCount <= 1) {
            width = 0
            height = 0
        } else {
            var vWidth = 0
            // With 4 pages, space 6, unselected width 8 and selected width 16: 18 + 24 + 16 = 58
            // pixels.
            vWidth += space * (pageCount - 1)
            vWidth += (pageCount - 1) * (unSelectDrawable?.intrinsicWidth ?: 0)
            vWidth += selectDrawable?.intrinsicWidth ?: 0
            width = vWidth

            val vHeight = selectDrawable?.intrinsicHeight ?: 0
            height = Math.max(vHeight, unSelectDrawable?.intrinsicHeight ?: 0)
        }
        setMeasuredDimension(width, height)

    }

    /**
     * Reports edit mode in every context, not only in a layout preview.
     */
    override fun isInEditMode(): Boolean {
        return true
    }

    init {
        // Runs after the space initializer, so the setter sees the field's 0 and stores the new
        // value.
        space = context.dp2px(6f)
    }
}
