/*
 * Lays out a paged grid whose only scroll state is one pixel offset along the paging axis. fill
 * places each item whose cell, shifted by that offset, overlaps the view. scrollBy and
 * onLayoutChildren keep the offset within [0, maxOffset], and notifyPages tells the PageListener
 * about changes in page count and in the page nearest the offset. PagerGridSnapHelper reads
 * offsetTo, pageOf, currentPage and flingTarget to stop on whole pages.
 */
package com.selmero.fasting.views.pagerGrideView

import android.graphics.PointF
import android.graphics.Rect
import androidx.recyclerview.widget.RecyclerView
import kotlin.math.max
import kotlin.math.roundToInt

/**
 * Lays items out in pages of rows x columns cells, each page one RecyclerView wide (orientation
 * HORIZONTAL) or high (VERTICAL), filled row by row. Reports the page count and the page a scroll
 * settles on to the PageListener.
 */
class PagerGridLayoutManager(
    private val rows: Int,
    private val columns: Int,
    private val orientation: Int,
) : RecyclerView.LayoutManager(), RecyclerView.SmoothScroller.ScrollVectorProvider {

    interface PageListener {
        fun onPageSizeChanged(allPageCount: Int)
        fun onPageSelect(pageIndex: Int)
    }

    companion object {
        const val VERTICAL = 0
        const val HORIZONTAL = 1
    }

    private var pageListener: PageListener? = null
    /**
     * Pixels scrolled along the paging axis, measured from the start of page 0.
     */
    private var offset = 0
    /**
     * Starts at -1 so the first notifyPages always reports, even a count of zero.
     */
    private var pageCount = -1
    private var selectedPage = -1
    /**
     * Reused for every cell; cellOf writes its result here instead of returning it.
     */
    private val cellRect = Rect()

    fun setPageListener(listener: PageListener?) {
        pageListener = listener
    }

    private val pageSize get() = rows * columns
    private val pageWidth get() = width - paddingLeft - paddingRight
    private val pageHeight get() = height - paddingTop - paddingBottom
    private val pageLength get() = if (orientation == HORIZONTAL) pageWidth else pageHeight
    /**
     * For example, 25 items in a 3x3 grid make 3 pages; with 1000 px pages the offset can reach
     * 2000.
     */
    private val maxOffset get() = max(0, (pageCount(itemCount) - 1) * pageLength)

    /**
     * Ceiling division: 25 items with pageSize 9 give (25+8)/9 = 3; 0 items give 0.
     */
    private fun pageCount(count: Int) = (count + pageSize - 1) / pageSize

    override fun generateDefaultLayoutParams() = RecyclerView.LayoutParams(
        RecyclerView.LayoutParams.WRAP_CONTENT, RecyclerView.LayoutParams.WRAP_CONTENT
    )

    override fun canScrollHorizontally() = orientation == HORIZONTAL

    override fun canScrollVertically() = orientation == VERTICAL

    /** Where item position sits with no scroll. */
    private fun cellOf(position: Int) {
        // Example with 3 rows and 3 columns: position 13 falls on page 1, row (13%9)/3 = 1, column
        // 13%3 = 1.
        val page = position / pageSize
        val row = position % pageSize / columns
        val column = position % columns
        // Integer division, so leftover pixels stay empty at the far edge of each page.
        val cellWidth = pageWidth / columns
        val cellHeight = pageHeight / rows
        var left = paddingLeft + column * cellWidth
        var top = paddingTop + row * cellHeight
        // Pages sit side by side along the paging axis, so only that coordinate moves by whole
        // pages.
        if (orientation == HORIZONTAL) left += page * pageWidth else top += page * pageHeight
        cellRect.set(left, top, left + cellWidth, top + cellHeight)
    }

    fun pageOf(position: Int) = position / pageSize

    private fun pageStart(position: Int) = pageOf(position) * pageLength

    /** The page nearest to the scroll position. */
    fun currentPage() = if (pageLength <= 0) 0 else (offset.toFloat() / pageLength).roundToInt()

    /** The scroll distance that brings the page of position into place. */
    fun offsetTo(position: Int) = pageStart(position) - offset

    /** The first position of the page a fling goes to: the next one forward, else this one. */
    fun flingTarget(forward: Boolean): Int {
        if (pageLength <= 0 || itemCount == 0) return RecyclerView.NO_POSITION
        // Uses floor, not rounding: an offset of 1600 with 1000 px pages and a forward fling
        // targets page 2, which is position 18 in a 3x3 grid.
        val page = offset / pageLength + if (forward) 1 else 0
        // A target beyond the last page becomes the last item.
        return (page * pageSize).coerceAtMost(itemCount - 1)
    }

    override fun onLayoutChildren(recycler: RecyclerView.Recycler, state: RecyclerView.State) {
        // With an empty adapter the offset is kept; the next non-empty layout clamps it.
        if (itemCount == 0) {
            removeAndRecycleAllViews(recycler)
            notifyPages()
            return
        }
        // Clamped again because a smaller data set can shrink maxOffset below the current offset.
        offset = offset.coerceIn(0, maxOffset)
        fill(recycler)
        notifyPages()
    }

    private fun notifyPages() {
        val count = pageCount(itemCount)
        // Reports the page count only when it changes.
        if (count != pageCount) {
            pageCount = count
            pageListener?.onPageSizeChanged(count)
        }
        selectPage(currentPage())
    }

    private fun selectPage(page: Int) {
        // Page selection is reported only when the page changes, not on every layout.
        if (page != selectedPage) {
            selectedPage = page
            pageListener?.onPageSelect(page)
        }
    }

    private fun fill(recycler: RecyclerView.Recycler) {
        detachAndScrapAttachedViews(recycler)
        // Only the paging axis is shifted by the offset.
        val dx = if (orientation == HORIZONTAL) offset else 0
        val dy = if (orientation == VERTICAL) offset else 0
        for (position in 0 until itemCount) {
            cellOf(position)
            cellRect.offset(-dx, -dy)
            // Skips cells entirely outside the view; a cell that only touches an edge counts as
            // outside.
            if (cellRect.right <= 0 || cellRect.left >= width || cellRect.bottom <= 0 || cellRect.top >= height) continue
            val view = recycler.getViewForPosition(position)
            addView(view)
            // Passing the space outside the cell as used space leaves the child exactly the cell's
            // size, minus margins and decoration insets.
            measureChildWithMargins(
                view,
                width - cellRect.width(),
                height - cellRect.height()
            )
            layoutDecorated(view, cellRect.left, cellRect.top, cellRect.right, cellRect.bottom)
        }
    }

    override fun scrollHorizontallyBy(dx: Int, recycler: RecyclerView.Recycler, state: RecyclerView.State) =
        scrollBy(dx, recycler)

    override fun scrollVerticallyBy(dy: Int, recycler: RecyclerView.Recycler, state: RecyclerView.State) =
        scrollBy(dy, recycler)

    private fun scrollBy(delta: Int, recycler: RecyclerView.Recycler): Int {
        // At an edge less than delta is consumed: with offset 1900, maxOffset 2000 and delta 300,
        // only 100 is consumed, which tells RecyclerView the end was reached.
        val target = (offset + delta).coerceIn(0, maxOffset)
        val consumed = target - offset
        offset = target
        fill(recycler)
        return consumed
    }

    override fun onScrollStateChanged(state: Int) {
        // While dragging, the selected page is not updated; it is reported once scrolling stops.
        if (state == RecyclerView.SCROLL_STATE_IDLE) selectPage(currentPage())
    }

    override fun scrollToPosition(position: Int) {
        // Jumps straight to the start of the position's page; requestLayout then refills through
        // onLayoutChildren.
        offset = pageStart(position).coerceIn(0, maxOffset)
        requestLayout()
    }

    override fun computeScrollVectorForPosition(targetPosition: Int): PointF {
        // Gives only the direction: +1, -1, or 0 when the page is already in place.
        val sign = Integer.signum(offsetTo(targetPosition)).toFloat()
        return if (orientation == HORIZONTAL) PointF(sign, 0f) else PointF(0f, sign)
    }
}
