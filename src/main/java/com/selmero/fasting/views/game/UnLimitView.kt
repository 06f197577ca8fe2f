/*
 * Scales every child by one factor so the tallest child fits the height given to this layout. The
 * reported width is the widest child multiplied by that same factor.
 */
package com.selmero.fasting.views.game

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout
import androidx.core.view.children
import kotlin.math.max

class UnLimitView(context: Context, attr: AttributeSet?) : FrameLayout(context, attr) {

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        //按高度缩放子视图
        //拿高
        val mHeight = MeasureSpec.getSize(heightMeasureSpec)
        //计算内容
        var wrapWidth = 0
        var wrapHeight = 0
        children.forEach {
            // Children are measured with no limit, using their layout size as the spec size.
            it.measure(
                MeasureSpec.makeMeasureSpec(it.layoutParams.width, MeasureSpec.UNSPECIFIED),
                MeasureSpec.makeMeasureSpec(it.layoutParams.height, MeasureSpec.UNSPECIFIED)
            )
            wrapWidth = max(wrapWidth, it.measuredWidth)
            wrapHeight = max(wrapHeight, it.measuredHeight)
        }
        // Example: height 600 with children 1200×300 and 800×400 gives a scale of 1.5 and a width
        // of 1800. With no children, the scale is 1 and the width is 0.
        val mScale = if (wrapHeight > 0) mHeight * 1f / wrapHeight.toFloat() else 1f
        val mNewWidth = wrapWidth * mScale
        children.forEach {
            it.scaleX = mScale
            it.scaleY = mScale
        }
        setMeasuredDimension(mNewWidth.toInt(), mHeight)
    }

}
