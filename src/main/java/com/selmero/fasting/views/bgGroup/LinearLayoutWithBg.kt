/*
 * Fills the area behind a LinearLayout's children with a grid of one drawable, reading the
 * FrameLayoutWithBg attributes. Once onSizeChanged has set the inset grid area, each dispatchDraw
 * paints the grid and then the children inside one try block. drawIndicators numbers cells row by
 * row and uses that number both to look up skipped cells from addSkipIndex and to key the cached
 * random offsets, so the layout of indicators stays fixed between frames.
 */
package com.selmero.fasting.views.bgGroup

import android.content.Context
import android.content.res.TypedArray
import android.graphics.Canvas
import android.graphics.Rect
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.util.Log
import android.util.SparseIntArray
import android.widget.LinearLayout
import com.cq.core.utils.AppIntentUtils
import com.selmero.fasting.R
import java.util.HashMap

/**
 * Changing a public property does not redraw on its own, so call invalidate() afterwards.
 */
class LinearLayoutWithBg(
    context: Context, attributeSet: AttributeSet?
) : LinearLayout(context, attributeSet) {

    /**
     * 横排间隔
     */
    var hSpace = 0

    /**
     * 随机偏移值
     */
    var hSpaceRandom = 0

    /**
     * 竖排间隔
     */
    var vSpace = 0

    /**
     * 随机偏移值
     */
    var vSpaceRandom = 0

    /**
     * 指示器个数
     */
    var hCount = 0

    /**
     * 竖排个数
     */
    var vCount = 0

    /**
     * 缩放比
     */
    var indicatorScale = 1f

    /**
     * 透明度
     */
    var indicatorAlpha = 1f

    /**
     * 指示器Padding
     */
    var pl = 0
    var pt = 0
    var pr = 0
    var pb = 0

    /**
     * 指示器
     */
    var indicatorDrawable: Drawable? = null
    private val bounds: Rect
    private val skipIndices: SparseIntArray
    private val indicatorRect: Rect
    private val horizontalOffsets: HashMap<Int, Int>
    /**
     * Like horizontalOffsets, this map is keyed by cell index and never cleared, so each cell's
     * vertical shift is chosen once.
     */
    private val verticalOffsets: HashMap<Int, Int>

    init {
        // attributes of R.styleable.FrameLayoutWithBg
        val a: TypedArray = context.obtainStyledAttributes(attributeSet, R.styleable.FrameLayoutWithBg)
        hSpace = a.getDimensionPixelOffset(R.styleable.FrameLayoutWithBg_hSpace, 0)
        hSpaceRandom = a.getDimensionPixelOffset(R.styleable.FrameLayoutWithBg_hSpaceRandom, 0)
        vSpace = a.getDimensionPixelOffset(R.styleable.FrameLayoutWithBg_vSpace, 0)
        vSpaceRandom = a.getDimensionPixelOffset(R.styleable.FrameLayoutWithBg_vSpaceRandom, 0)
        hCount = a.getInteger(R.styleable.FrameLayoutWithBg_hCount, 0)
        vCount = a.getInteger(R.styleable.FrameLayoutWithBg_vCount, 0)
        indicatorScale = a.getFloat(R.styleable.FrameLayoutWithBg_indicatorScale, 1.0f)
        indicatorAlpha = a.getFloat(R.styleable.FrameLayoutWithBg_indicatorAlpha, 1.0f)
        pl = a.getDimensionPixelOffset(R.styleable.FrameLayoutWithBg_pl, 0)
        pt = a.getDimensionPixelOffset(R.styleable.FrameLayoutWithBg_pt, 0)
        pr = a.getDimensionPixelOffset(R.styleable.FrameLayoutWithBg_pr, 0)
        pb = a.getDimensionPixelOffset(R.styleable.FrameLayoutWithBg_pb, 0)
        indicatorDrawable = a.getDrawable(R.styleable.FrameLayoutWithBg_indicatorDrawable)
        a.recycle()
        bounds = Rect()
        skipIndices = SparseIntArray()
        indicatorRect = Rect()
        horizontalOffsets = HashMap()
        verticalOffsets = HashMap()
    }

    override fun dispatchDraw(canvas: Canvas?) {
        // Any exception from the indicator pass or from the children is logged and swallowed, so
        // an exception in drawIndicators also skips drawing the children for that frame.
        try {
            if (canvas != null) {
                drawIndicators(canvas)
            }
            super.dispatchDraw(canvas)
        } catch (ex: Exception) {
            Log.e("awegawe", "dispatchDraw: ", ex)
        }
    }

    private fun drawIndicators(canvas: Canvas) {
        val drawable = indicatorDrawable ?: return
        // The alpha is written on every pass onto the single shared drawable, e.g. 0.8 becomes
        // 204.
        drawable.alpha = (indicatorAlpha * 255).toInt()
        // For counts of 2 or more the step is the integer width divided by count minus one, e.g.
        // width 301 and hCount 4 give step 100 and columns at 0 to 300.
        var stepX = when (hCount) {
            0 -> hSpace
            1 -> bounds.width()
            else -> bounds.width() / (hCount - 1)
        }
        var stepY = when (vCount) {
            0 -> vSpace
            1 -> bounds.height()
            else -> bounds.height() / (vCount - 1)
        }
        // A step of zero or less would loop forever, so nothing is drawn; this includes the case
        // of empty bounds with a count of 1 or more.
        if (stepX <= 0 || stepY <= 0) return
        var skipIndex = 0
        var startY = bounds.top
        while (startY <= bounds.bottom) {
            var startX = bounds.left
            while (startX <= bounds.right) {
                // indexOfKey is negative when the index was never passed to addSkipIndex, so only
                // unlisted cells are drawn.
                if (skipIndices.indexOfKey(skipIndex) < 0) {
                    indicatorRect[startX, startY, startX] = startY
                    // The offsets only shift right and down, by up to hSpaceRandom minus one and
                    // vSpaceRandom minus one pixels.
                    indicatorRect.offset(horizontalOffset(skipIndex), verticalOffset(skipIndex))
                    // The rect grows outward by half the scaled intrinsic size on each side, e.g.
                    // width 40 at scale 0.5 gives an inset of -10 and a 20-pixel box.
                    indicatorRect.inset(
                        (drawable.intrinsicWidth * indicatorScale / -2f).toInt(),
                        (drawable.intrinsicHeight * indicatorScale / -2f).toInt()
                    )
                    drawable.bounds = indicatorRect
                    drawable.draw(canvas)
                }

                startX += stepX
                // The index counts every cell, including skipped ones, so with 5 columns, row 2
                // starts at index 10.
                skipIndex++
            }
            startY += stepY
        }
    }

    private fun horizontalOffset(key: Int): Int {
        if (horizontalOffsets.containsKey(key)) {
            return horizontalOffsets[key]!!
        }
        // 100 => [0, 99]
        val random = if (hSpaceRandom == 0) 0 else AppIntentUtils.getRandom().nextInt(hSpaceRandom)

        horizontalOffsets[key] = random

        return random
    }

    /**
     * Returns 0 when vSpaceRandom is 0; otherwise it draws once and stores the value under this
     * cell index.
     */
    private fun verticalOffset(key: Int): Int {
        if (verticalOffsets.containsKey(key)) {
            return verticalOffsets[key]!!
        }
        // 100 => [0, 99]
        val random = if (vSpaceRandom == 0) 0 else AppIntentUtils.getRandom().nextInt(vSpaceRandom)
        verticalOffsets[key] = random
        return random
    }

    /**
     * Stores the cell index as a key and redraws; adding the same index twice has the same effect
     * as adding it once.
     */
    fun addSkipIndex(index: Int) {
        skipIndices.put(index, index)
        invalidate()
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        // Only this method sets the grid area, from the view size minus pl, pt, pr and pb, so
        // later changes to those fields wait for the next size change.
        bounds[pl, pt, w - pr] = h - pb
    }

}
