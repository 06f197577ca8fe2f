/*
 * Groups a RecyclerView by year and month. The list holds one timestamp in seconds per adapter
 * position. Each item whose year/month differs from the previous item's gets a shaded header strip
 * with that month written in it. getItemOffsets reserves the space and onDraw paints into it. Both
 * use the same month comparison, so they must change together and stay aligned with the adapter's
 * positions.
 */
package com.selmero.fasting.utils

import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Rect
import android.graphics.Typeface
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.cq.core.extension.dp2px
import com.cq.core.extension.getScreenSize
import com.cq.core.extension.getSp
import java.text.SimpleDateFormat

/**
 * @Description 按年月分组布局
 *
 */
class FlightInfoItemDecoration(var list: ArrayList<Long>) : RecyclerView.ItemDecoration() {

    // 头部高度
    private val headerHeight = dp2px(30f)

    // 画笔
    private val mPaint by lazy {
        Paint().apply { color = Color.parseColor("#4DD2D4D6") }
    }

    private val mTextPaint by lazy {
        Paint().apply {
            color = Color.parseColor("#010C15")
            typeface = Typeface.DEFAULT_BOLD
            textSize = getSp(14f)
        }
    }

    private fun formatYearMonth(date: Long?): String {
        date ?: return "?????"
        // Seconds are scaled to milliseconds and formatted in the device's default time zone. The
        // first four and next two characters of yyyyMMdd form yyyy/MM.
        val time = SimpleDateFormat("yyyyMMdd").format(date * 1000)
        return time.substring(0, 4) + "/" + time.substring(4, 6)
    }

    override fun getItemOffsets(
        outRect: Rect,
        view: View,
        parent: RecyclerView,
        state: RecyclerView.State
    ) {
        super.getItemOffsets(outRect, view, parent, state)
        // The layout position indexes list directly, so list needs an entry for every adapter
        // position.
        val pos = parent.getChildLayoutPosition(view)
        if (pos == 0) {
            // The first item always gets a header plus a 10dp gap. A month change needs 20dp on
            // top of the header, and the same month gets only 10dp.
            outRect.set(0, headerHeight + dp2px(10f), 0, 0)
        } else {
            val curDate = formatYearMonth(list[pos])
            val preDate = formatYearMonth(list[pos - 1])
            if (curDate != preDate) {
                outRect.set(0, headerHeight + dp2px(20f), 0, 0)
            } else {
                outRect.set(0, dp2px(10f), 0, 0)
            }
        }
    }

    override fun onDraw(c: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        super.onDraw(c, parent, state)
        val childCount = parent.childCount

        for (index in 0 until childCount) {
            val childView = parent.getChildAt(index)
            val pos = parent.getChildLayoutPosition(childView)

            val date = formatYearMonth(list[pos])

            val headerLeft = 0
            var headerTop = childView.top - headerHeight
            var headerBottom = childView.top

            val tx = childView.left + dp2px(20f)

            // 修正text y坐标
            val fontMetrics = mTextPaint.fontMetrics
            val componentHeight = fontMetrics.bottom - fontMetrics.top
            // Centres the text's font box within the header height, measured up from the child's
            // top. Subtracting fontMetrics.bottom then turns the box's lower edge into the
            // baseline.
            var ty = childView.top - (headerHeight - componentHeight) / 2 - fontMetrics.bottom

            // 向上移动 10dp
            headerTop -= dp2px(10f)
            headerBottom -= dp2px(10f)
            ty -= dp2px(10f)

            if (pos == 0) {
                // The strip runs from x 0 to the full screen width, not the parent's width.
                c.drawRect(
                    headerLeft * 1f,
                    headerTop * 1f,
                    getScreenSize()[0] * 1f,
                    headerBottom * 1f,
                    mPaint
                )
                c.drawText(date, dp2px(20f) * 1f, ty, mTextPaint)
            } else {
                val preDate = formatYearMonth(list[pos - 1])
                if (date != preDate) {
                    c.drawRect(
                        headerLeft * 1f,
                        headerTop * 1f,
                        getScreenSize()[0] * 1f,
                        headerBottom * 1f,
                        mPaint
                    )
                    c.drawText(date, dp2px(20f) * 1f, ty, mTextPaint)
                }
            }
        }
    }
}
