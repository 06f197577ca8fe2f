/*
 * Collapses to zero height and expands back to the height it first measured, either at once or
 * through a 500ms animation that rewrites layoutParams.height on each frame. setExpand needs
 * layout params, so it can be called only once the view is attached to a parent.
 */
package com.selmero.fasting.views

import android.animation.ValueAnimator
import android.content.Context
import android.util.AttributeSet
import android.widget.LinearLayout

class MenuExpandView : LinearLayout {
    constructor(context: Context, attributeSet: AttributeSet?) : super(context, attributeSet)

    private val animator by lazy {
        ValueAnimator.ofInt().apply {
            duration = 500
            addUpdateListener {
                layoutParams.height = it.animatedValue as Int
                requestLayout()
            }
        }
    }

    private var expandedHeight = 0
    private var expanded = true

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        // Only the first nonzero measurement is kept, so heights measured during an animation or
        // while collapsed never replace it.
        if (expandedHeight == 0 && measuredHeight > expandedHeight)
            expandedHeight = measuredHeight
    }

    fun setExpand(expand: Boolean, animation: Boolean = true) {
        // A request for the current state does nothing, so repeated calls don't restart the
        // animation; the view starts out expanded.
        if (expanded == expand)
            return
        expanded = expand

        if (!animation) {
            layoutParams.height = if (expand) expandedHeight else 0
            requestLayout()
        } else {
            // A running animation is cancelled, and the new one always spans 0 to expandedHeight.
            if (animator.isStarted)
                animator.cancel()
            animator.setIntValues(if (expand) 0 else expandedHeight, if (expand) expandedHeight else 0)
            animator.start()
        }
    }
}
