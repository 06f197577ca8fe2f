/*
 * Scrolls its children leftward in an endless horizontal row, driven by messages posted to the
 * main looper. onMeasure measures each child at its natural size and lines the children up from
 * startOffset, each one advancing by its span, recording them in sequence. start posts message 0,
 * and each handled message runs relayout. relayout lays out the children, shifts them by speed,
 * moves items that have fully left the left edge to the tail, and posts the next message.
 * Detaching drops any pending message, and the next measure rebuilds sequence from startOffset.
 */
package com.selmero.fasting.views

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import androidx.core.view.children
import com.cq.core.extension.getScreenSize
import java.util.ArrayDeque

open class FlowViewGroup(context: Context, attrs: AttributeSet? = null) :
    FrameLayout(context, attrs) {
    private val tag = "TextFlowViewGroup"
    /**
     * Pixels added to every item's left on each message. A negative value moves items left. The
     * next message is posted with no delay, so this is a step per message, not per frame.
     */
    var speed = -3 //文字滚动速度
    val sequence by lazy { ArrayDeque<FlowItem>() }
    /**
     * Setting this requests layout, which re-runs onMeasure and re-seeds every item's left from
     * the new value.
     */
    var startOffset = getScreenSize()[0]
        set(value) {
            field = value
            requestLayout()
        }

    val helper by lazy {
        return@lazy Handler(Looper.getMainLooper()) {
            relayout()
            return@Handler true
        }
    }

    private fun relayout() {
        layoutChildren()
        //看是否有部分元素已经滚动出屏幕
        sequence.forEach {
            // Items without a view are not moved.
            if (it.view == null) return@forEach
            it.left += speed
        }
        //只有第一个元素可能已经超出了屏幕
        val list = sequence.filter { it.left + (it.view?.measuredWidth ?: 0) > 0 }
        val outList = sequence.filterNot { it.left + (it.view?.measuredWidth ?: 0) > 0 }
        if (outList.isNotEmpty()) {
            //再重新排列下，必须先比较上一个Item最右边的值,再设置下一个的首位
            var prevRightSide = list.lastOrNull()?.let { it.left + it.span } ?: startOffset
            outList.forEach {
                it.left = prevRightSide
                prevRightSide = prevRightSide + it.span
            }
            sequence.clear()
            sequence.addAll(list)
            sequence.addAll(outList)
        }
        // The message being handled has already left the queue, so this posts the next tick unless
        // start already queued one. This keeps a single loop running.
        if (!helper.hasMessages(0)) {
            helper.sendEmptyMessage(0)
        }
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        helper.removeMessages(0)
    }

    //布局控件
    private fun layoutChildren() {
        sequence.forEach {
            val child = it.view
            if (child == null) return@forEach
            if (right <= 0 || left >= width) return@forEach
            // Each child sits at top 0 at its measured size. Only its left changes between ticks.
            child.layout(it.left, 0, it.left + child.measuredWidth, child.measuredHeight)
        }
    }

    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        layoutChildren()
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // The super call sizes this frame first. Each child is then re-measured with no limit, so
        // its full natural width is used.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        var prevRightSide = startOffset //重新取第一个的leftSide值
        sequence.clear()
        for (child in children) {
            child.measure(
                MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
                MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED)
            )
            // The cast needs MarginLayoutParams, which FrameLayout gives its children.
            val mgp = child.layoutParams as MarginLayoutParams
            val item = FlowItem()
            item.view = child
            item.left = prevRightSide
            //rightMargin 是Margin相关或者没写(0)
            item.span = child.measuredWidth + mgp.rightMargin
            prevRightSide = item.left + item.span
            sequence.add(item)
        }
    }

    fun start(delay: Long = 0) {
        // Delay is in milliseconds. Calling this while a tick is already queued adds a second
        // message.
        helper.sendEmptyMessageDelayed(0, delay)
    }

    /**
     * span is the measured width plus right margin, not a right edge.
     */
    class FlowItem {
        var left = 0
        var span = 0
        var view: View? = null
    }
}
