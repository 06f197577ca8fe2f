/*
 * Paints a grid of copies of one drawable behind the children of a ConstraintLayout, configured
 * from the FrameLayoutWithBg XML attributes. onSizeChanged fixes the grid area, and dispatchDraw
 * calls drawIndicators before the children so that they paint over the grid. Each cell gets a
 * random offset that is drawn once and cached by cell index, so redraws keep the same pattern.
 * addSkipIndex hides a cell by that same index.
 */
package com.selmero.fasting.views.bgGroup

import android.content.Context
import android.content.res.TypedArray
import android.graphics.Canvas
import android.graphics.Rect
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.util.SparseIntArray
import androidx.constraintlayout.widget.ConstraintLayout
import com.cq.core.utils.AppIntentUtils
import com.selmero.fasting.R
import java.util.HashMap

class ConstrainLayoutWithBg(context: Context, attributeSet: AttributeSet?) : ConstraintLayout(context, attributeSet) {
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
    /**
     * Random offsets are cached by cell index and never cleared, so a cell keeps its offset across
     * redraws and size changes.
     */
    private val horizontalOffsets: HashMap<Int, Int>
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
        if (canvas != null) {
            drawIndicators(canvas)
        }
        super.dispatchDraw(canvas)
    }

    private fun drawIndicators(canvas: Canvas) {
        val drawable = indicatorDrawable ?: return
        // This is set on the shared drawable on every pass; an indicatorAlpha of 0.5 becomes 127.
        drawable.alpha = (indicatorAlpha * 255).toInt()
        // A count of 0 uses the fixed spacing. A count of 2 or more divides the inner width so
        // that the end columns sit on the edges, e.g. width 300 and hCount 4 give step 100 and
        // columns at 0, 100, 200 and 300.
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
        // A zero or negative step would never advance the loops, so drawing stops here; e.g.
        // before the first onSizeChanged the width is 0, so a non-zero hCount gives step 0.
        if (stepX <= 0 || stepY <= 0) return
        // Cells are numbered row by row, with skipped cells included, so with four columns the
        // cell at row 1, column 2 is index 6.
        var skipIndex = 0
        var startY = bounds.top
        while (startY <= bounds.bottom) {
            var startX = bounds.left
            while (startX <= bounds.right) {
                if (skipIndices.indexOfKey(skipIndex) < 0) {
                    // Collapses the rect to the grid point, then shifts it right and down by the
                    // cell's cached, non-negative offsets.
                    indicatorRect[startX, startY, startX] = startY
                    indicatorRect.offset(horizontalOffset(skipIndex), verticalOffset(skipIndex))
                    // Negative insets grow the rect by half the scaled size on each side:
                    // intrinsic width 20 at scale 1.5 gives an inset of -15 and a 30-pixel box
                    // centred on the point.
                    indicatorRect.inset(
                        (drawable.intrinsicWidth * indicatorScale / -2f).toInt(),
                        (drawable.intrinsicHeight * indicatorScale / -2f).toInt()
                    )
                    drawable.bounds = indicatorRect
                    drawable.draw(canvas)
                }

                startX += stepX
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
     * Marks the cell at this row-major index as empty; indices beyond the grid are stored but
     * never match a cell.
     */
    fun addSkipIndex(index: Int) {
        skipIndices.put(index, index)
        invalidate()
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        // The grid area is the view's local rectangle minus pl, pt, pr and pb; those fields are
        // read only here, so changing them later has no effect until the next size change.
        bounds[pl, pt, w - pr] = h - pb
    }

}
