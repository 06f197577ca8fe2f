/*
 * Draws a row of star drawables, using the selected drawable for the first rating stars and the
 * unselected one for the rest. Drawables, star count, spacing and initial rating come from XML
 * attributes, with built-in defaults. onMeasure sizes the row from the unselected drawable, and
 * onDraw lays the stars out in cells of that size. Changing the count re-measures the view, while
 * rating or drawable changes only redraw it.
 */
package com.selmero.fasting.views

import android.content.Context
import android.graphics.Canvas
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.View
import com.cq.core.extension.dp2px
import com.selmero.fasting.R.styleable
import com.selmero.globleFasting.R

class RatingBarView(
    context: Context,
    attributeSet: AttributeSet?
) : View(context, attributeSet) {

    private var totalCount = 5
    private var rating = 0
    private var selectedDrawable: Drawable
    private var unselectedDrawable: Drawable
    private var starSpacing = context.dp2px(5f)

    init {
        val typedArray = context.obtainStyledAttributes(attributeSet, styleable.RatingBarView)
        var tempUnselectedDrawable = typedArray.getDrawable(styleable.RatingBarView_rbv_unselected_src)
        if (null == tempUnselectedDrawable) {
            // Falls back to bundled star images when the attribute is absent.
            tempUnselectedDrawable =resources.getDrawable(R.mipmap.img_schedule_star_unselect)
        }
        unselectedDrawable = tempUnselectedDrawable

        var tempSelectedSrcDrawable = typedArray.getDrawable(styleable.RatingBarView_rbv_selected_src)
        if (null == tempSelectedSrcDrawable) {
            tempSelectedSrcDrawable =resources.getDrawable(R.mipmap.img_schedule_star_select)
        }
        selectedDrawable = tempSelectedSrcDrawable
        totalCount = typedArray.getInteger(styleable.RatingBarView_rbv_total_count, 5)
        starSpacing = typedArray.getDimensionPixelSize(
            styleable.RatingBarView_rbv_star_spacing,
            context.dp2px(5f)
        )
        rating = typedArray.getInteger(styleable.RatingBarView_rbv_rating, 0)
        typedArray.recycle()
    }

    override fun onDraw(canvas: Canvas?) {
        super.onDraw(canvas)
        // Every cell takes the unselected drawable's size, whichever drawable fills it.
        val width = unselectedDrawable.intrinsicWidth
        val height = unselectedDrawable.intrinsicHeight
        canvas?.save()
        // Moves the origin to the first cell's center, so each star is drawn around it.
        canvas?.translate(width / 2f, height / 2f)
        for (i in 1..totalCount) {

            val sourceDrawable: Drawable = if (i <= rating) {
                selectedDrawable
            } else {
                unselectedDrawable
            }
            val halfWidth = sourceDrawable.intrinsicWidth / 2
            val halfHeight = sourceDrawable.intrinsicHeight / 2
            // Bounds centered on the origin keep a differently sized selected star centered in its
            // cell; an odd size loses one pixel to integer halving.
            sourceDrawable.setBounds(-halfWidth, -halfHeight, halfWidth, halfHeight)
            sourceDrawable.draw(canvas!!)
            // Example: width 40 and spacing 10 put the star centers at 20, 70, 120, 170 and 220
            // for five stars.
            canvas.translate(width + 1f * starSpacing, 0f)
        }

        canvas?.restore()
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val measureWidth: Int
        val measureHeight: Int
        measureWidth = if (totalCount > 0) {
            // Ignores the measure specs. Five 40-wide stars with spacing 10 give 5 * 40 + 4 * 10 =
            // 240, and a count of 0 or less gives 0 by 0.
            unselectedDrawable.intrinsicWidth * totalCount + (totalCount - 1) * starSpacing
        } else {
            0
        }
        measureHeight = if (totalCount > 0) {
            unselectedDrawable.intrinsicHeight
        } else {
            0
        }
        setMeasuredDimension(measureWidth, measureHeight)
    }


    /**
     * 设置评级
     */
    fun setRating(rating: Int) {
        // A rating above totalCount fills every star; 0 or less fills none.
        this.rating = rating
        invalidate()
    }

    /**
     * 数据源选择与未选择
     */
    fun setRatingDrawable(
        selectedDrawable: Drawable? = null,
        unselectedDrawable: Drawable? = null
    ) {
        if (null != selectedDrawable) {
            this.selectedDrawable = selectedDrawable
        }
        if (null != unselectedDrawable) {
            this.unselectedDrawable = unselectedDrawable
        }
        invalidate()
    }

    /**
     * 设置选择总数
     */
    fun setTotalCount(totalCount: Int) {
        this.totalCount = totalCount
        // The measured width depends on the count, so layout must run again.
        requestLayout()
        invalidate()
    }
}
