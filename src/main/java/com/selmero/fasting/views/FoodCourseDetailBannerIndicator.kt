/*
 * Draws a banner page indicator as a row of drawables, taking the page count and current position
 * from the base indicator's config. Both drawables load from resources the first time they are
 * read while null, and setting either one redraws the view. onMeasure and onDraw walk the same
 * left-to-right layout, so the measured width matches the drawn extent. With one page or none, the
 * view measures to zero and draws nothing.
 */
package com.selmero.fasting.views

import android.content.Context
import android.graphics.Canvas
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import com.cq.core.extension.dp2px
import com.youth.banner.indicator.BaseIndicator
import com.selmero.globleFasting.R
import kotlin.math.max

class FoodCourseDetailBannerIndicator @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyle: Int = 0
) : BaseIndicator(context, attrs, defStyle) {
    var selectDrawable: Drawable? = null
        get() {
            // Setting this to null makes the next read reload the default resource.
            if (field == null) field =
                resources.getDrawable(R.drawable.food_course_banner_indicator_select)
            return field
        }
        set(value) {
            field = value
            invalidate()
        }
    var unSelectDrawable: Drawable? = null
        get() {
            if (field == null) field =
                resources.getDrawable(R.drawable.food_course_banner_indicator_unselect)
            return field
        }
        set(value) {
            field = value
            invalidate()
        }

    /**
     * item之间的空隙
     */
    var space: Int = dp2px(context, 4f)
        set(value) {
            // Equal values skip the redraw. The measured width is only recomputed on the next
            // measure pass.
            if (field == value) return
            field = value
            invalidate()
        }


    override fun onDraw(canvas: Canvas?) {
        super.onDraw(canvas)
        val indicatorSize: Int = config.indicatorSize
        if (indicatorSize <= 1) return
        val currentPosition: Int = config.currentPosition
        canvas?.save()
        // Moving the origin to the vertical center lets each drawable's bounds be centered on y =
        // 0.
        canvas?.translate(0f, height.div(2f))
        for (i in 0 until indicatorSize) {
            val pointDrawable = if (i == currentPosition) {
                selectDrawable
            } else {
                unSelectDrawable
            }
            val dw = pointDrawable?.intrinsicWidth ?: 0
            val dh = pointDrawable?.intrinsicHeight ?: 0
            // Each slot moves half a width in, draws centered, then moves half a width plus space
            // on. With width 10 and space 12, the centers fall at 5 and 27.
            canvas?.translate(dw.div(2f), 0f)
            // Integer halves are used here, so a drawable with width 9 gets bounds from -4 to 4,
            // which is 8 pixels wide.
            pointDrawable?.setBounds(-dw.div(2), -dh.div(2), dw.div(2), dh.div(2))
            if (canvas != null) pointDrawable?.draw(canvas)
            canvas?.translate(dw.div(2f) + space, 0f)
        }
        canvas?.restore()
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val indicatorSize: Int = config.indicatorSize
        var measureWidth = 0
        var measureHeight = 0
        if (indicatorSize > 1) {
            for (i in 0 until indicatorSize - 1) {
                // With 5 pages, unselected width 10, selected width 20 and space 12, this gives 4
                // × (10 + 12) + 20 = 108. That equals the drawn extent of 40 + 20 + 4 × 12.
                measureWidth += (unSelectDrawable?.intrinsicWidth ?: 0) + space
            }
            measureWidth += selectDrawable?.intrinsicWidth ?: 0

            measureHeight = max(
                selectDrawable?.intrinsicHeight ?: 0,
                unSelectDrawable?.intrinsicHeight ?: 0
            )
        }
        setMeasuredDimension(measureWidth, measureHeight)
    }
}
