/*
 * Takes touch away from its children once a gesture becomes a downward drag. onInterceptTouchEvent
 * records the press point and claims the gesture after enough downward movement, and onTouchEvent
 * uses that same point to call downMoveListener. Both methods share intercepting, which is cleared
 * when the gesture ends.
 */
package com.selmero.fasting.views

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.ViewConfiguration
import android.widget.FrameLayout
import kotlin.math.abs

class MainRootView : FrameLayout {
    constructor(context: Context, attributeSet: AttributeSet?) : super(context, attributeSet)

    private val touchSlop by lazy { ViewConfiguration.get(context).scaledPagingTouchSlop }

    private val tag = "UnLimitView"

    private var downX: Float = 0f
    private var downY: Float = 0f

    override fun onInterceptTouchEvent(ev: MotionEvent): Boolean {
        if (intercepting)
            return true

        when (ev.action) {
            MotionEvent.ACTION_DOWN -> {
                downX = ev.x
                downY = ev.y
                intercepting = false
            }
            MotionEvent.ACTION_MOVE -> {
                val distY = ev.y - downY
                val distX = ev.x - downX
                // Only a positive distY counts, so upward drags are never claimed; e.g. 30 down
                // and 10 sideways is claimed when the paging slop is below 30.
                if (distY > touchSlop && distY > abs(distX)) {
                    intercepting = true
                    return true
                }
            }
            else -> intercepting = false
        }
        return super.onInterceptTouchEvent(ev)
    }

    var downMoveListener: (() -> Unit)? = null
    private var intercepting = false
    override fun onTouchEvent(ev: MotionEvent): Boolean {
        when (ev.action) {
            MotionEvent.ACTION_DOWN -> {
            }
            MotionEvent.ACTION_MOVE -> {
                if (intercepting) {
                    val distY = ev.y - downY
                    // The listener fires on every move more than 50 pixels below the press point,
                    // so it can run many times in one gesture.
                    if (distY > 50f)
                        downMoveListener?.invoke()
                    return true
                }
            }
            else -> {
                if (intercepting) {
                    intercepting = false
                    return true
                }
            }
        }
        return super.onTouchEvent(ev)
    }
}
