/*
 * Collapses or expands a FrameLayout by changing its own layout height, either at once or through
 * a 300 ms ValueAnimator that writes each frame's value into layoutParams.height. onMeasure
 * re-measures the first child with an unspecified height, so its full height is known even while
 * the group is clipped to a smaller size. setExpand takes the tallest visible child's measured
 * height as the animation end point, and toggle flips the stored state through it.
 */
package com.selmero.fasting.views

import android.animation.ValueAnimator
import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout
import androidx.core.view.children
import kotlin.math.max

class ExpandGroupView : FrameLayout {

    constructor(context: Context, attributeSet: AttributeSet?) : super(context, attributeSet)

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        val view = getChildAt(0)
        view.measure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED))
    }

    private val animator by lazy {
        ValueAnimator.ofInt().apply {
            duration = 300
            addUpdateListener { animator ->
                val value = animator.animatedValue as Int
                layoutParams.height = value
                requestLayout()
            }
        }
    }
    /**
     * Starts expanded, so setExpand(true) on a fresh view returns at once.
     */
    private var expanded: Boolean = true

    /**
     * 设置展开状态
     */
    fun setExpand(expand: Boolean, anim: Boolean = true) {
        if (expanded == expand) return
        expanded = expand

        // 计算目标高度
        val targetHeight = if (!expand) 0 else LayoutParams.WRAP_CONTENT
        if (!anim) {
            layoutParams.height = targetHeight
            requestLayout()
            return
        }

        if (childCount == 0) {
            return
        }

        var maxHeight = 0
        for (child in children) {
            if (child.visibility == VISIBLE) maxHeight = max(maxHeight, child.measuredHeight)
        }
        // 更新动画值
        animator.apply {
            // 移除可能存在的未完成动画

            if (isStarted) cancel()


            // For example, collapsing with a tallest child of 240 px animates the height from 240
            // down to 0.
            setIntValues(
                if (expand) 0 else maxHeight, // 起始高度
                if (expand) maxHeight else 0 // 目标高度
            )
            start()
        }
    }

    /**
     * 切换展开/折叠状态
     */
    fun toggle(): Boolean {
        setExpand(!expanded)
        return expanded
    }
}
