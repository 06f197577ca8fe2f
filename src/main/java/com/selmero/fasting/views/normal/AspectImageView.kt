/*
 * Image view that keeps the drawable's aspect ratio: an exact width sets the height from it,
 * otherwise an exact height sets the width, and when neither is exact the spec sizes are used
 * unchanged.
 */
package com.selmero.fasting.views.normal

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatImageView

/**ImageView的辅助*/
class AspectImageView @JvmOverloads constructor(
    context: Context,
    attributeSet: AttributeSet? = null
) : AppCompatImageView(context, attributeSet) {

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val topDrawable = drawable
        if (topDrawable == null) {
            // Without a drawable there is no ratio, so default measuring applies.
            super.onMeasure(widthMeasureSpec, heightMeasureSpec)
            return
        }
        val widthMode = MeasureSpec.getMode(widthMeasureSpec)
        val heightMode = MeasureSpec.getMode(heightMeasureSpec)

        var width = MeasureSpec.getSize(widthMeasureSpec)
        var height = MeasureSpec.getSize(heightMeasureSpec)

        if (widthMode == MeasureSpec.EXACTLY) {
            // E.g. a 200×100 drawable with exact width 400 gets height 200.
            height =
                (topDrawable.intrinsicHeight * 1f / topDrawable.intrinsicWidth * width).toInt()
        } else if (heightMode == MeasureSpec.EXACTLY) {
            width = (topDrawable.intrinsicWidth * 1f / topDrawable.intrinsicHeight * height).toInt()
        }
        setMeasuredDimension(width, height)
    }
}
