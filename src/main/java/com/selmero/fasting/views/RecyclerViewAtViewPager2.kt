/*
 * Decides for each touch event whether the parent may intercept, judging the direction by how far
 * the finger has moved since it went down. Every event still goes on to normal RecyclerView
 * dispatch.
 */
package com.selmero.fasting.views

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import androidx.recyclerview.widget.RecyclerView

class RecyclerViewAtViewPager2 @JvmOverloads constructor(
    context: Context, attrs: AttributeSet
) : RecyclerView(context, attrs) {

    private var downX = 0
    private var downY = 0

    /**
     * 通过 requestDisallowInterceptTouchEvent 控制父容器是否拦截触摸事件：
     * 横向滑动时禁止父容器拦截；纵向滑动时仅在本控件还能继续滚动时禁止父容器拦截。
     */
    override fun dispatchTouchEvent(ev: MotionEvent): Boolean {

        when (ev.action) {
            MotionEvent.ACTION_DOWN -> {
                //记录按下时的坐标
                downX = ev.x.toInt()
                // Claiming the gesture on down means the parent can only take it back once a move
                // shows vertical scrolling that this list cannot perform.
                downY = ev.y.toInt()
                //不要拦截
                parent.requestDisallowInterceptTouchEvent(true)
            }

            MotionEvent.ACTION_MOVE -> {

                val moveX = ev.x.toInt()
                val moveY = ev.y.toInt()
                //手指移动的x方向大于y方向
                if (Math.abs(moveX - downX) > Math.abs(moveY - downY)) {
                    //横向滚动  父容器不要拦截
                    parent.requestDisallowInterceptTouchEvent(true)
                } else {
                    //竖向滚动  此View可以滚动(也就是不在 RecyclerView 边界)时父容器不要拦截，否则交给父容器
                    //     手指按下去的 y 减 手指移动的 y 这里是判断向上还是向下

                    val isScrolling = canScrollVertically(downY - moveY)
                    // downY minus moveY is positive when the finger moves up, so 500 to 450 gives
                    // 50 and asks whether the list can scroll further toward its end. Equal
                    // horizontal and vertical distances also land in this branch.
                    if (isScrolling) {
                        parent.requestDisallowInterceptTouchEvent(true)
                    } else {
                        parent.requestDisallowInterceptTouchEvent(false)
                    }

                }
            }

            MotionEvent.ACTION_CANCEL -> {
                // Releasing on cancel and on up lets the parent intercept again for the next
                // gesture.
                parent.requestDisallowInterceptTouchEvent(false)
            }

            MotionEvent.ACTION_UP -> {
                parent.requestDisallowInterceptTouchEvent(false)
            }
        }

        return super.dispatchTouchEvent(ev)
    }

}
