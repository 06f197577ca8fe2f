/*
 * Snaps scrolling to whole pages using the layout manager's page math. findSnapView picks a
 * laid-out child on the page nearest the offset, and calculateDistanceToFinalSnap returns the
 * distance to that child's page start. On a fling, findTargetSnapPosition asks flingTarget for the
 * first item of the next page or the current one.
 */
package com.selmero.fasting.views.pagerGrideView

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SnapHelper

/**
 * Makes a RecyclerView with a PagerGridLayoutManager stop on whole pages: a fling moves one page,
 * a slow drag settles on the nearest page.
 */
class PagerGridSnapHelper : SnapHelper() {

    override fun calculateDistanceToFinalSnap(layoutManager: RecyclerView.LayoutManager, targetView: View): IntArray {
        val manager = layoutManager as PagerGridLayoutManager
        val distance = manager.offsetTo(manager.getPosition(targetView))
        return if (manager.canScrollHorizontally()) intArrayOf(distance, 0) else intArrayOf(0, distance)
    }

    override fun findSnapView(layoutManager: RecyclerView.LayoutManager): View? {
        val manager = layoutManager as? PagerGridLayoutManager ?: return null
        val page = manager.currentPage()
        for (i in 0 until manager.childCount) {
            val child = manager.getChildAt(i) ?: continue
            // Any child on the page gives the same distance, because offsetTo measures to the page
            // start, so the first match is enough.
            if (manager.pageOf(manager.getPosition(child)) == page) return child
        }
        return null
    }

    override fun findTargetSnapPosition(layoutManager: RecyclerView.LayoutManager, velocityX: Int, velocityY: Int): Int {
        val manager = layoutManager as? PagerGridLayoutManager ?: return RecyclerView.NO_POSITION
        val velocity = if (manager.canScrollHorizontally()) velocityX else velocityY
        // A zero or negative velocity counts as backward, which targets the current page found by
        // floor division.
        return manager.flingTarget(velocity > 0)
    }
}
