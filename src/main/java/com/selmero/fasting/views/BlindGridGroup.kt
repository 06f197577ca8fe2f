/*
 * Shows blind-box items in an hCount by vCount grid and runs a timed random draw that highlights
 * one cell at a time. setData inflates one view per item, each shown as selected. startRandom runs
 * a ValueAnimator, and each integer step picks a new index, plays a sound and dims every other
 * cell. When the animation ends, the item at the last pick goes to onRandomListener. selectedIndex
 * and randomRunning are the state shared by the ticks, the selection drawing and the result.
 */
package com.selmero.fasting.views

import android.animation.Animator
import android.animation.ValueAnimator
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.AccelerateInterpolator
import androidx.core.view.children
import com.cq.core.utils.AppIntentUtils
import com.selmero.fasting.base.playSound
import com.selmero.fasting.page.BlindBoxBean
import com.selmero.globleFasting.R

class BlindGridGroup(context: Context, attributeSet: AttributeSet?) :
    ViewGroup(context, attributeSet) {
    /**
     * Length of one draw in milliseconds, read when startRandom builds the animator.
     */
    var durationTime = 5_000L
    private var data: List<BlindBoxBean>? = null
    var hCount = 3
    var vCount = 3
    private fun addItem(item: BlindBoxBean) {
        LayoutInflater.from(context)
            .inflate(R.layout.item_blind_box, this, false).apply {
                isSelected = true
            }.also {
                addView(it)
            }
    }

    private var selectedIndex: Int = -1
    private var lastValue: Int = -1
    private var randomRunning = false
    var onRandomListener: ((BlindBoxBean) -> Unit)? = null
        set(value) {
            field = value
        }

    /**
     * Reports nothing if no pick was made (index -1) or if the index lies beyond data.
     */
    private fun notifyRandomResult() {
        data?.getOrNull(selectedIndex)?.let { selectedItem ->
            onRandomListener?.invoke(selectedItem)
        }
    }

    /**
     * Outside a draw every cell shows as selected; during a draw only the picked cell does.
     */
    private fun updateSelection() {
        children.forEachIndexed { index, view ->
            view.isSelected = !randomRunning || selectedIndex == index
        }
    }

    private fun onRandomTick(anim: ValueAnimator) {
        val factor = (anim.animatedValue as Int)
        // Frames that repeat the same integer value are skipped, so a pick happens only when the
        // value steps.
        if (factor == lastValue) return
        lastValue = factor
        // The pick stays within the items that exist and fit in the hCount x vCount grid.
        val count = minOf(data?.size ?: 0, hCount * vCount)
        // With no data count is 0, and the floor of 1 keeps nextInt valid, which gives index 0.
        var rResult = AppIntentUtils.random.nextInt(count.coerceAtLeast(1))
        // A repeat is shifted by one so the highlight always moves. The last index moves down and
        // any other moves up, so the result stays within range.
        selectedIndex = if (rResult == selectedIndex && count > 1) {
            // For example, with nine cells a repeat of 8 becomes 7 and a repeat of 3 becomes 4.
            if (selectedIndex >= count - 1) {
                --selectedIndex
            } else {
                ++selectedIndex
            }
        } else rResult
        updateSelection()
        context.playSound(R.raw.blind_box_play)
    }

    private var animator: ValueAnimator? = null
    fun startRandom() {
        // A call made while a draw is running is ignored.
        if (animator?.isStarted == true) return
        randomRunning = true
        // Resetting lastValue makes the first animation frame count as a step.
        lastValue = -1
        updateSelection()
        val childs = children.filter { it.visibility == View.VISIBLE }
        indices = ArrayList<Int>().apply {
            repeat(childs.count()) {
                add(it)
            }
        }
        val total = childs.count()
        animator = ValueAnimator.ofInt(20)
            .also {
                it.duration = durationTime
                it.addUpdateListener { anim ->
                    onRandomTick(anim)
                }
                it.interpolator = AccelerateInterpolator(1f)
                it.addListener(object : Animator.AnimatorListener {
                    override fun onAnimationStart(animation: Animator) {
                    }

                    // cancel also ends the animator, so this still reports the current pick when
                    // detaching cuts a draw short.
                    override fun onAnimationEnd(animation: Animator) {
                        notifyRandomResult()
                    }

                    override fun onAnimationCancel(animation: Animator) {
                    }

                    override fun onAnimationRepeat(animation: Animator) {
                    }
                })
                it.start()
            }

    }

    private var indices: ArrayList<Int>? = null
    /**
     * Replaces all child views but leaves selectedIndex as it was.
     */
    fun setData(data: List<BlindBoxBean>) {
        this.data = data
        removeAllViews()
        data.forEach {
            addItem(it)
        }
    }

    override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
        // Cells are equal shares of the padded area. GONE children are skipped, so the visible
        // ones pack in row-major order: with 300 pixels across, no padding and hCount 3, the fifth
        // visible child lands in column 1, row 1, from x 100 to 200.
        val width = (width - paddingLeft - paddingRight) / hCount
        val height = (height - paddingTop - paddingBottom) / vCount
        children
            .filter { it.visibility != View.GONE }
            .forEachIndexed { index, view ->
                val pX = index % hCount
                val pY = index / hCount
                view.layout(
                    paddingLeft + pX * width,
                    paddingTop + pY * height,
                    paddingLeft + pX * width + width,
                    paddingTop + pY * height + height
                )
            }
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        animator?.cancel()
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        // Each child is measured to exactly the full spec size divided by the column or row count.
        val width = MeasureSpec.getSize(widthMeasureSpec) / hCount
        val height = MeasureSpec.getSize(heightMeasureSpec) / vCount
        children.forEach {
            it.measure(
                MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY)
            )
        }
    }
}
