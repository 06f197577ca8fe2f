/*
 * Sizes a frame to one of two heights taken from its children, the first child giving the
 * collapsed height and the second the expanded one, and animates between them. While idle,
 * onMeasure re-reads both heights and applies the one for the expanded flag. During an animation,
 * the heights the animator writes into layoutParams pass through as the measured height.
 */
package com.selmero.fasting.views

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ValueAnimator
import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout

/**
 * 小贴士展开布局
 */
class TipsExpandView(context: Context, attributeSet: AttributeSet?) : FrameLayout(context, attributeSet) {

    private val animatorLazy = lazy {
        ValueAnimator.ofInt().apply {
            duration = 300L
            addUpdateListener {
                // Each frame writes the height straight into layoutParams and relies on onMeasure
                // passing it through unchanged while animating is true.
                this@TipsExpandView.layoutParams.height = it.animatedValue as Int
                requestLayout()
            }
            addListener(object : AnimatorListenerAdapter() {
                override fun onAnimationCancel(animation: Animator) {
                    super.onAnimationCancel(animation)
                    animating = false
                }

                override fun onAnimationEnd(animation: Animator) {
                    super.onAnimationEnd(animation)
                    animating = false
                }

                override fun onAnimationStart(animation: Animator) {
                    super.onAnimationStart(animation)
                    // Start, end and cancel keep this flag in step with the animator, and the flag
                    // is what switches onMeasure between re-measuring and pass-through.
                    animating = true
                }
            })
        }
    }
    private val animator by animatorLazy

    private var animating = false

    private fun animateExpand(expand: Boolean) {
        if (animator.isStarted) {
            animator.cancel()
        }
        // Always runs from one full stored height to the other; for example, collapsed 120 and
        // expanded 400 with expand true animate 120 to 400.
        animator.setIntValues(if (expand) collapsedHeight else expandedHeight, if (expand) expandedHeight else collapsedHeight)
        animator.start()
    }

    private var collapsedHeight = 0
    private var expandedHeight = 0

    var mExpand: Boolean
        get() = expanded
        set(value) {
            // Only changes the flag; the height follows on the next measure pass.
            expanded = value
        }
    private var expanded = false
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        if (!animating) {
            // Children are measured with an unspecified height so each reports its full natural
            // height.
            super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED))
            collapsedHeight = getChildAt(0).measuredHeight
            expandedHeight = getChildAt(1).measuredHeight
            layoutParams.height = if (expanded) expandedHeight else collapsedHeight
        }
        setMeasuredDimension(measuredWidth, layoutParams.height)
    }

    fun setExpand(expand: Boolean, animate: Boolean = false) {
        expanded = expand
        if (animate) {
            animateExpand(expand)
        } else {
            layoutParams.height = if (expanded) expandedHeight else collapsedHeight
            requestLayout()
        }
    }

}
