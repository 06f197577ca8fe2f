/*
 * Draws a row of drawables, one per page, with a distinct drawable for the current page. It takes
 * the index and count from properties the caller sets directly rather than from a pager. Setting
 * the count re-measures, while setting the index only redraws. onMeasure sizes the view to fit the
 * row exactly, and onDraw lays the drawables out left to right, each centred vertically. With one
 * page or none, the view measures to zero and draws nothing.
 */
package com.selmero.fasting.views.pagerIndicator

import android.content.Context
import android.graphics.Canvas
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.View
import com.cq.core.extension.dp2px
import com.selmero.globleFasting.R

open class CircleIndicatorForNormal(context: Context, attributeSet: AttributeSet?) : View(context, attributeSet), PageIndicator {

    private var currentIndex = 0
    private var totalCount = 0
    /**
     * Gap in pixels between neighbouring drawables; a change re-measures because it alters the
     * total width.
     */
    var space = context.dp2px(17f)
        set(value) {
            if (value == field) return
            field = value
            requestLayout()
            invalidate()
        }

    override fun getCurrentPosition(): Int {
        return currentIndex
    }

    /**
     * Redraws only, since the selected index does not change the measured size.
     */
    var mCurrentIndex: Int
        get() = currentIndex
        set(value) {
            if (currentIndex == value) return
            currentIndex = value
            invalidate()
        }

    var mTotalCount: Int
        get() = totalCount
        set(value) {
            if (totalCount == value) return
            totalCount = value
            // Posted to the view's message queue, so the layout request runs after the current
            // call returns rather than immediately.
            post { requestLayout() }
        }

    override fun getTotalPageCount(): Int = totalCount

    var selectDrawable: Drawable? = null
        get() {
            // Loaded from resources on first read when unset; setting null makes the next read
            // load the default again.
            if (field == null) field = resources.getDrawable(R.drawable.page_indicator_modify_head_select)
            return field
        }
        set(value) {
            field = value
            invalidate()
        }

    var unSelectDrawable: Drawable? = null
        get() {
            if (field == null) field = resources.getDrawable(R.drawable.page_indicator_modify_head_unselect)
            return field
        }
        set(value) {
            field = value
            invalidate()
        }


    override fun onDraw(canvas: Canvas?) {
        super.onDraw(canvas)
        val pageCount = getTotalPageCount()
        // Matches onMeasure, which gives zero size for one page or none.
        if (pageCount <= 1) return
        val position = getCurrentPosition()
        canvas?.save()

        // Moves the origin to the vertical centre so each drawable, bounded around y = 0, sits
        // centred in the view.
        canvas?.translate(0f, height / 2f)


        for (pager in 0 until pageCount) {
            val targetDrawable = if (pager == position) {
                selectDrawable
            } else {
                unSelectDrawable
            }
            val drawableWidth = targetDrawable?.intrinsicWidth ?: 0
            val drawableHeight = targetDrawable?.intrinsicHeight ?: 0

            // Advances half the drawable's width, draws it centred on the origin, then advances
            // the other half plus space. With unselected width 8, selected width 16, space 6 and
            // page 1 selected, the centres fall at 4, 22 and 40.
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
            // Width is the gaps, plus unselected widths for all pages but one, plus one selected
            // width. For 3 pages with space 6 and widths 8 and 16: 12 + 16 + 16 = 44, which is the
            // right edge of the last drawable in onDraw.
            vWidth += space * (pageCount - 1)
            vWidth += (pageCount - 1) * (unSelectDrawable?.intrinsicWidth ?: 0)
            vWidth += selectDrawable?.intrinsicWidth ?: 0
            width = vWidth

            val vHeight = selectDrawable?.intrinsicHeight ?: 0
            // Height is the taller of the two drawables, so either one fits.
            height = Math.max(vHeight, unSelectDrawable?.intrinsicHeight ?: 0)
        }
        setMeasuredDimension(width, height)

    }


}
