/*
 * Adds an overscroll bounce to NestedScrollView. While a drag happens at the top or bottom scroll
 * position, the first child moves by half the finger travel, and on release it animates back to
 * where it was laid out. originalRect holds the child's bounds taken at the first edge drag; when
 * it is non-empty, an offset exists, and resetPosition clears it. Touch events still go to the
 * base class, so normal scrolling and fling keep working.
 */
package com.selmero.fasting.views

import android.content.Context
import android.graphics.Rect
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.view.animation.Animation
import android.view.animation.TranslateAnimation
import androidx.core.widget.NestedScrollView

class BounceNestedScrollView(context: Context, attrs: AttributeSet) : NestedScrollView(context, attrs) {
    private var lastY = 0f
    private val originalRect = Rect() // 原始布局位置
    private var contentView: View? = null
    private var viewWidth: Int = 0
    private var viewHeight: Int = 0
    private var isDragging = false
    private var maxScroll: Int = 0

    override fun onFinishInflate() {
        super.onFinishInflate()
        if (childCount > 0) {
            contentView = getChildAt(0)
        }
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        viewWidth = MeasureSpec.getSize(widthMeasureSpec)
        viewHeight = MeasureSpec.getSize(heightMeasureSpec)

        contentView?.let {
            val lp = it.layoutParams as MarginLayoutParams
            val contentHeight = it.measuredHeight - lp.topMargin - lp.bottomMargin
            // This is the content's scroll range without its margins; when the content is shorter
            // than the view the value is negative, so isAtEdge is always true.
            maxScroll = contentHeight - viewHeight
        }
    }

    override fun onTouchEvent(ev: MotionEvent?): Boolean {
        // 不拦截事件，让系统处理fling
        contentView?.let { handleTouch(ev ?: return super.onTouchEvent(ev)) }
        return super.onTouchEvent(ev)
    }

    private fun handleTouch(ev: MotionEvent) {
        when (ev.action) {
            MotionEvent.ACTION_MOVE -> {
                // 拖动开始后的第一次移动不产生位移
                var dy = (lastY - ev.y).toInt()
                // No down event resets lastY, so it still holds the previous gesture's last
                // position; the first move of a drag therefore only records the new position.
                if (!isDragging) dy = 0
                lastY = ev.y
                if (isAtEdge()) {
                    if (originalRect.isEmpty) {
                        contentView?.let {
                            originalRect.set(it.left, it.top, it.right, it.bottom)
                        }
                    }
                    contentView?.let {
                        // Moving by half of dy gives resistance: a 40px downward finger move gives
                        // dy = -40 and moves the child 20px down.
                        it.layout(
                            it.left,
                            it.top - dy / 2,
                            it.right,
                            it.bottom - dy / 2
                        )
                    }
                }
                isDragging = true
            }

            MotionEvent.ACTION_UP -> {
                if (hasBounceOffset()) {
                    // 添加回弹动画
                    resetPosition()
                }
                isDragging = false
            }
        }
    }

    private fun hasBounceOffset(): Boolean {
        return !originalRect.isEmpty
    }

    private fun isAtEdge(): Boolean {
        return scrollY == 0 || scrollY >= maxScroll
    }

    private fun resetPosition() {
        // Animates from the current offset back to zero while the layout below snaps the child to
        // its original bounds at once; for example, a child 30px below its original top slides
        // from 30 to 0 over 200ms.
        val animation = TranslateAnimation(
            0f, 0f,
            ((contentView?.top ?: originalRect.top) - originalRect.top).toFloat(),
            0f
        ).apply {
            duration = 200
            fillAfter = true
        }
        contentView?.startAnimation(animation)
        contentView?.layout(
            originalRect.left,
            originalRect.top,
            originalRect.right,
            originalRect.bottom
        )
        originalRect.setEmpty()
    }
}
