/*
 * Supplies a scroll listener whose callback ignores every scroll position and bottom flag.
 */
package com.selmero.fasting.page.scheduleDetailpage

import com.selmero.fasting.views.CustomScrollView

class EmptyScrollListener : CustomScrollView.ScrollListener {
    override fun onScroll(scrollY: Int, isBottom: Boolean) {
    }
}
