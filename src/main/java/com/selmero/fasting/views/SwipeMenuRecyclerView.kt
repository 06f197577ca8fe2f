package com.selmero.fasting.views

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import android.view.ViewGroup
import android.widget.Scroller
import androidx.recyclerview.widget.RecyclerView
import kotlin.math.abs

/**
 * A RecyclerView whose rows slide left under a horizontal drag to show their last child (the menu,
 * e.g. a delete button). A row opens when dragged past half the menu width; touching another row
 * closes the open one.
 */
class SwipeMenuRecyclerView(context: Context, attrs: AttributeSet?) : RecyclerView(context, attrs) {

    private val touchSlop = ViewConfiguration.get(context).scaledTouchSlop
    private val scroller: Scroller = ListSwipOutViewMScroller(context)()
    private var swipeView: View? = null
    private var openView: View? = null
    private var scrollingView: View? = null
    private var downX = 0f
    private var downY = 0f
    private var lastX = 0f
    private var swiping = false

    private fun menuWidth(view: View?): Int {
        val group = view as? ViewGroup ?: return 0
        if (group.childCount < 2) return 0
        return group.getChildAt(group.childCount - 1).width
    }

    override fun onInterceptTouchEvent(e: MotionEvent): Boolean {
        when (e.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                downX = e.x
                downY = e.y
                lastX = e.x
                swiping = false
                swipeView = findChildViewUnder(e.x, e.y)
                if (openView != null && openView != swipeView) {
                    smoothScrollItem(openView, 0)
                    openView = null
                }
            }
            MotionEvent.ACTION_MOVE -> {
                val dx = e.x - downX
                if (abs(dx) > touchSlop && abs(dx) > abs(e.y - downY) && menuWidth(swipeView) > 0) {
                    swiping = true
                    lastX = e.x
                    parent?.requestDisallowInterceptTouchEvent(true)
                    return true
                }
            }
        }
        return super.onInterceptTouchEvent(e)
    }

    override fun onTouchEvent(e: MotionEvent): Boolean {
        val view = swipeView
        if (!swiping || view == null) return super.onTouchEvent(e)
        val menu = menuWidth(view)
        when (e.actionMasked) {
            MotionEvent.ACTION_MOVE -> {
                val x = (view.scrollX + (lastX - e.x).toInt()).coerceIn(0, menu)
                view.scrollTo(x, 0)
                lastX = e.x
            }
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                val open = view.scrollX > menu / 2
                smoothScrollItem(view, if (open) menu else 0)
                openView = if (open) view else null
                swiping = false
            }
        }
        return true
    }

    private fun smoothScrollItem(view: View?, toX: Int) {
        view ?: return
        if (!scroller.isFinished) scrollingView?.scrollTo(scroller.finalX, 0)
        scroller.forceFinished(true)
        scrollingView = view
        scroller.startScroll(view.scrollX, 0, toX - view.scrollX, 0)
        invalidate()
    }

    // A recycled row comes back closed.
    override fun onChildDetachedFromWindow(child: View) {
        super.onChildDetachedFromWindow(child)
        if (child == scrollingView) scroller.forceFinished(true)
        if (child == openView) openView = null
        child.scrollTo(0, 0)
    }

    override fun computeScroll() {
        super.computeScroll()
        if (scroller.computeScrollOffset()) {
            scrollingView?.scrollTo(scroller.currX, 0)
            invalidate()
        }
    }
}
