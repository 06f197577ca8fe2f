/*
 * Extends NestedScrollView so each scroll change is passed to two separate listeners, each set
 * through its own overload of setOnScrollListener.
 */
package com.selmero.fasting.views

import android.content.Context
import android.util.AttributeSet
import androidx.core.widget.NestedScrollView

/**
 * A NestedScrollView that reports its scroll position and whether the content bottom is reached.
 */
class CustomScrollView(context: Context, attrs: AttributeSet?) : NestedScrollView(context, attrs) {

    interface ScrollListener {
        fun onScroll(scrollY: Int, isBottom: Boolean)
    }

    interface OnScrollListener {
        fun onScroll(childHeight: Int, nowScrollY: Int)
    }

    private var scrollListener: ScrollListener? = null
    private var onScrollListener: OnScrollListener? = null

    fun setOnScrollListener(listener: ScrollListener?) {
        scrollListener = listener
    }

    fun setOnScrollListener(listener: OnScrollListener?) {
        onScrollListener = listener
    }

    override fun onScrollChanged(l: Int, t: Int, oldl: Int, oldt: Int) {
        super.onScrollChanged(l, t, oldl, oldt)
        val childHeight = getChildAt(0)?.height ?: 0
        // The bottom is reached once scrollY plus the view height meets the first child's height,
        // e.g. 600 + 400 >= 1000. With no child that height counts as 0, so every position reports
        // bottom.
        scrollListener?.onScroll(t, t + height >= childHeight)
        onScrollListener?.onScroll(childHeight, t)
    }
}
