/*
 * Image view that shows its drawable at natural size when it fits inside the measure spec sizes,
 * whatever the modes, and otherwise shrinks it to the largest size with the same aspect ratio that
 * fits.
 */
package com.selmero.fasting.views.normal

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatImageView

/**自适应，长宽限制效果的ImageView*/
class LimitAspectImageView constructor(
    context: Context,
    attributeSet: AttributeSet?
) : AppCompatImageView(context, attributeSet) {

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val topDrawable = drawable
        if (topDrawable == null) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec)
            return
        }
        val widthMode = MeasureSpec.getMode(widthMeasureSpec)
        val heightMode = MeasureSpec.getMode(heightMeasureSpec)

        var width = MeasureSpec.getSize(widthMeasureSpec)
        var height = MeasureSpec.getSize(heightMeasureSpec)

        val sizeAspectRatio = topDrawable.intrinsicWidth * 1f / topDrawable.intrinsicHeight

        if (topDrawable.intrinsicWidth <= width && topDrawable.intrinsicHeight <= height) {
            // 宽高：小的话，直接使用图片大小
            width = topDrawable.intrinsicWidth
            height = topDrawable.intrinsicHeight
            setMeasuredDimension(width, height)
            return
        }
        // E.g. a 400×200 drawable in 300×300 has ratio 2 > 1, so height becomes 150; in 600×100, 6
        // ≥ 2, so width becomes 200.
        if ((width / height.toFloat()) < sizeAspectRatio) {
            height = (width / sizeAspectRatio).toInt()
        } else {
            width = (height.toFloat() * sizeAspectRatio).toInt()
        }
        setMeasuredDimension(width, height)
    }
}
