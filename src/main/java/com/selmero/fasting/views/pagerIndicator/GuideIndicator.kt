/*
 * Keeps the drawable indicator's look but takes the page and count from its own properties set by
 * the caller instead of from a pager; each setter requests a new layout.
 */
package com.selmero.fasting.views.pagerIndicator

import android.content.Context
import android.util.AttributeSet

class GuideIndicator(context: Context, attributeSet: AttributeSet?) :
        DrawableIndicatorView(context, attributeSet) {


    override fun getCurrentPosition(): Int {
        return currentIndex
    }

    private var currentIndex = 0
    private var totalCount = 0


    var mCurrent: Int
        get() = currentIndex
        set(value) {
            currentIndex = value
            requestLayout()
        }
    var mTotalCount: Int
        get() = totalCount
        set(value) {
            totalCount = value
            requestLayout()
        }

    override fun getTotalPageCount(): Int = totalCount

}
