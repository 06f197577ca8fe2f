/*
 * Places children left to right and wraps to a new row when the next child would not fit, keeping
 * at most maxRows rows. onMeasure measures children, groups them into rows and records each row's
 * tallest child; onLayout then positions only the views stored in rows. For this reason onLayout
 * depends on the lists filled by the latest onMeasure, and children past the row limit are never
 * laid out.
 */
package com.selmero.fasting.views

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import com.cq.core.extension.dp2px

open class FlowLayout : ViewGroup {


    /**
     * Rebuilt on each onMeasure; rowHeights holds the tallest child of the row at the same index.
     */
    private val rows: MutableList<MutableList<View>>
    private val rowHeights: MutableList<Int>

    private val maxRows = 2

    /**
     * Defaults are 7dp and 15dp from the constructor; changes take effect at the next measure.
     */
    open var mHorizontalSpacing: Int = 0
    open var mVerticalSpacing: Int = 0

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        this.rows = ArrayList()
        this.rowHeights = ArrayList()

        mHorizontalSpacing = context.dp2px(7f)
        mVerticalSpacing = context.dp2px(15f)

    }


    private fun clearRows() {
        rows.clear()
        rowHeights.clear()
    }

    /**
     * The passed bounds are ignored: rows start at the top-left padding, each child is top-aligned
     * in its row, and each row moves down by its height plus mVerticalSpacing.
     */
    override fun onLayout(p0: Boolean, p1: Int, p2: Int, p3: Int, p4: Int) {
        // childLeft is the x cursor and childTop is the y cursor.
        var childLeft = paddingLeft
        var childTop = paddingTop
        for (i in rows.indices) {
            val row: List<View> = rows.get(i)
            val rowHeight = rowHeights.get(i)

            val viewCounts = row.size
            for (j in 0 until viewCounts) {
                val child = row.get(j)
                val right = childLeft + child.measuredWidth
                val bottom = childTop + child.measuredHeight
                child.layout(childLeft, childTop, right, bottom)
                childLeft = right + mHorizontalSpacing
            }
            childTop = childTop + rowHeight + mVerticalSpacing
            childLeft = paddingLeft
        }
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        this.clearRows()
        var usedWidth = 0
        var currentRow = 1
        val childCount = childCount
        var lineHeight = 0
        val paddingTop = paddingTop
        val paddingBottom = paddingBottom
        val paddingLeft = paddingLeft
        val paddingRight = paddingRight
        var parentNeededWidth = 0
        var parentNeededHeight = 0
        val selfWidth = MeasureSpec.getSize(widthMeasureSpec)
        val selfHeight = MeasureSpec.getSize(heightMeasureSpec)
        var row: MutableList<View> = ArrayList()
        for (i in 0 until childCount) {
            // Stops as soon as a third row has begun, so later children are neither measured nor
            // placed.
            if (currentRow > maxRows) break
            val child = getChildAt(i)
            val layoutParams = child.layoutParams
            child.measure(
                getChildMeasureSpec(
                    widthMeasureSpec,
                    paddingLeft + paddingRight,
                    layoutParams.width
                ),
                getChildMeasureSpec(
                    heightMeasureSpec,
                    paddingTop + paddingBottom,
                    layoutParams.height
                )
            )
            val childWidth = child.getMeasuredWidth()
            val childHeight = child.getMeasuredHeight()
            // The fit check counts one spacing after the child, e.g. with width 300, spacing 20
            // and 100px children: 120, then 240, then 360 > 300, so the third child wraps.
            if (usedWidth + childWidth + mHorizontalSpacing > selfWidth) {
                parentNeededHeight = parentNeededHeight + lineHeight + mVerticalSpacing
                parentNeededWidth = Math.max(parentNeededWidth, usedWidth + mHorizontalSpacing)
                rows.add(row)
                rowHeights.add(lineHeight)
                row = ArrayList()
                currentRow++
                lineHeight = 0
                usedWidth = 0
            }
            row.add(child)
            usedWidth = usedWidth + childWidth + mHorizontalSpacing
            lineHeight = Math.max(lineHeight, childHeight)
            // The open row is stored only at the last child, and only if it is within the row
            // limit.
            if (i == childCount - 1 && currentRow <= maxRows) {
                rows.add(row)
                rowHeights.add(lineHeight)
                parentNeededHeight = parentNeededHeight + lineHeight + mVerticalSpacing
                parentNeededWidth = Math.max(parentNeededWidth, usedWidth + mHorizontalSpacing)
            }
        }
        // With EXACTLY the spec size is used; otherwise the needed size plus padding is used,
        // without clamping to AT_MOST. The needed height includes one vertical spacing after each
        // stored row, e.g. two rows of 40 with spacing 15 need 110.
        val width = if (MeasureSpec.getMode(widthMeasureSpec)
            == MeasureSpec.EXACTLY
        ) selfWidth else parentNeededWidth + paddingLeft + paddingRight
        val height = if (MeasureSpec.getMode(heightMeasureSpec)
            == MeasureSpec.EXACTLY
        ) selfHeight else parentNeededHeight + paddingTop + paddingBottom
        this.setMeasuredDimension(width, height)
    }
}
