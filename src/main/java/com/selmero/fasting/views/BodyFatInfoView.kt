/*
 * Draws a horizontal body-fat scale: one colored rounded bar per entry of a sex-specific threshold
 * list, each labeled with its range and a category word, plus an arrow bitmap above the bars at
 * the position of curNum. Assigning curNum calls invalidate, so onDraw repaints. onDraw picks the
 * list and rangeMax by isWomanMode and spaces the bars in proportion between the first threshold
 * and rangeMax. It calls drawArrow last, so the arrow is painted over everything else.
 */
package com.selmero.fasting.views

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import android.view.View
import com.cq.core.extension.dp2px
import com.cq.core.extension.dp2pxFloat
import com.selmero.fasting.user.UserCenter
import com.selmero.globleFasting.R

class BodyFatInfoView(context: Context, attrs: AttributeSet) : View(context, attrs) {

    /**
     * num is where a segment starts on the scale; each segment ends where the next entry's num
     * starts, and the last one runs to the right edge.
     */
    data class BodyFatData(val num: Float, val bgColor: Int, val strokeColor: Int)

    private val fillPaint: Paint = Paint(Paint.ANTI_ALIAS_FLAG)
    private val strokePaint: Paint by lazy {
        Paint(Paint.ANTI_ALIAS_FLAG).apply {
            style = Paint.Style.STROKE
            strokeWidth = context.dp2pxFloat(2f)
        }
    }
    private val textPaint: Paint = Paint(Paint.ANTI_ALIAS_FLAG)

    private val arrowPaint: Paint = Paint(Paint.ANTI_ALIAS_FLAG)
    private val arrowBitmap: Bitmap by lazy { BitmapFactory.decodeResource(resources, R.mipmap.data_weight_progress_arrow) }

    /**
     * 当前数字最大不会超过
     */
    private var rangeMax = 40f

    /**
     * 当前的值
     */
    var curNum: Float = 30f
        set(value) {
            // No clamping happens here; drawArrow pins values outside the scale to its ends.
            field = value
            invalidate()
        }

    /**
     * 每个超出指示数字后一个固定的宽度
     */
    private val gapWidth = context.dp2pxFloat(3f)
    private val barHeight = context.dp2pxFloat(10f)
    private val cornerRadius = context.dp2pxFloat(6f)
    private val textMarginTop by lazy { context.dp2px(12f) }
    private val lineMarginTop by lazy { context.dp2px(7f) }


    /**
     * Thresholds must stay in ascending order, because onDraw turns the differences between
     * neighbors into bar widths.
     */
    private val listWoman: ArrayList<BodyFatData> by lazy {
        arrayListOf(
            BodyFatData(12.5f, Color.parseColor("#C3D7FE"), Color.parseColor("#99B4E8")),
            BodyFatData(20f, Color.parseColor("#D2E089"), Color.parseColor("#9BAF5B")),
            BodyFatData(35f, Color.parseColor("#F6A36C"), Color.parseColor("#D68047")),
            BodyFatData(40f, Color.parseColor("#F67C6C"), Color.parseColor("#E1604F"))
        )
    }
    private val listMan: ArrayList<BodyFatData> by lazy {
        arrayListOf(
            BodyFatData(2.5f, Color.parseColor("#C3D7FE"), Color.parseColor("#99B4E8")),
            BodyFatData(10f, Color.parseColor("#D2E089"), Color.parseColor("#9BAF5B")),
            BodyFatData(22f, Color.parseColor("#F6A36C"), Color.parseColor("#D68047")),
            BodyFatData(27f, Color.parseColor("#F67C6C"), Color.parseColor("#E1604F"))
        )
    }


    init {
        textPaint.color = Color.parseColor("#696969")
        textPaint.textSize = context.dp2pxFloat(8f)
        textPaint.textAlign = Paint.Align.CENTER
    }

    private fun drawArrow(canvas: Canvas) {
        // Maps curNum linearly over 12.5 to 47.5 for women or 2.5 to 34.5 for men, the same spans
        // onDraw gets from list[0].num and rangeMax. For a woman with curNum 30: (30 - 12.5) / 35
        // = 0.5, so the arrow centers at half the width.
        var percent: Float = if (isWomanMode()) {
            when {
                curNum <= 12.5f -> 0f
                curNum >= 47.5f -> 1f
                else -> (curNum - 12.5f) / 35
            }
        } else {
            when {
                curNum <= 2.5f -> 0f
                curNum >= 34.5f -> 1f
                else -> (curNum - 2.5f) / 32
            }
        }
        arrowPaint.alpha = 255
        // Centers the bitmap on the computed point, then keeps it at least gapWidth / 2 from
        // either edge of the view.
        var x = percent * width - arrowBitmap.width / 2
        if (x < gapWidth / 2) {
            x = gapWidth / 2
        } else if (x > width - arrowBitmap.width - gapWidth / 2) {
            x = width - arrowBitmap.width - gapWidth / 2
        }
        canvas.drawBitmap(arrowBitmap, x, 0f, arrowPaint)
    }

    /**
     * Called with each entry's own num, so the first entry (12.5 or 2.5) falls in the lowest band.
     * For a man, 10 gives "10-21.9".
     */
    private fun rangeLabel(fat: Float): String {
        return if (isWomanMode()) {
            when {
                fat < 20 -> "＜20"
                fat < 35 -> "20-34.9"
                fat < 40 -> "35-39.9"
                else -> ">40"
            }
        } else {
            when {
                fat < 10 -> "＜10"
                fat < 22 -> "10-21.9"
                fat < 27 -> "22-26.9"
                else -> ">27"
            }
        }
    }

    /**
     * 是否女士模式
     */
    private fun isWomanMode(): Boolean {
        // In the layout editor preview this is true; otherwise it reads the user's flag and is
        // false when there is no user.
        return if (isInEditMode) true else UserCenter.getUser()?.isWoman ?: false;
    }

    private fun fatCategory(fat: Float): String {
        return if (isWomanMode()) when{
            fat < 20 -> "slim"
            fat < 35 -> "normal"
            fat < 40 -> "overweight"
            else -> "obese"
        } else when{
            fat < 10 -> "slim"
            fat < 22 -> "normal"
            fat < 27 -> "overweight"
            else -> "obese"
        }
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        val list = if (isWomanMode()) listWoman else listMan
        if (list.isEmpty() || canvas == null) return
        // This is the right end of the scale for the proportions, yet the last bar's right edge
        // comes from the width minus 2dp, not from rangeMax.
        rangeMax = if (isWomanMode()) 47.5f else 34.5f

        val startNum = list[0].num
        val totalNum = rangeMax - startNum
        var xStart: Float
        var xEnd: Float
        for ((i, data) in list.withIndex()) {
            // For a woman at a width of 350px, the span is 35, so the entry at 20 starts at 7.5 /
            // 35 * 350 = 75 plus gapWidth / 2. Taking half a gap off each side leaves a full
            // gapWidth between neighboring bars.
            xStart = (data.num - startNum) / totalNum * width + gapWidth / 2
            xEnd = if (i + 1 < list.size) {
                (list[i + 1].num - startNum) / totalNum * width - gapWidth / 2
            } else width.toFloat() - context.dp2pxFloat(2f)

            fillPaint.color = data.bgColor
            // The bars sit below the arrow's height plus lineMarginTop. Fill and stroke share one
            // rectangle, and the stroke is drawn second so its outline lies over the fill.
            canvas.drawRoundRect(
                xStart,
                lineMarginTop + arrowBitmap.height.toFloat(),
                xEnd,
                barHeight + arrowBitmap.height + lineMarginTop,
                cornerRadius,
                cornerRadius,
                fillPaint
            )

            strokePaint.color = data.strokeColor
            canvas.drawRoundRect(
                xStart,
                lineMarginTop + arrowBitmap.height.toFloat(),
                xEnd,
                barHeight + arrowBitmap.height + lineMarginTop,
                cornerRadius,
                cornerRadius,
                strokePaint
            )

            // The range label sits textMarginTop below the bar, centered on it, and the category
            // word sits 8dp lower.
            canvas.drawText(
                rangeLabel(data.num),
                (xStart + xEnd) / 2,
                barHeight + textMarginTop + arrowBitmap.height + lineMarginTop,
                textPaint
            )

            canvas.drawText(
                fatCategory(data.num),
                (xStart + xEnd) / 2,
                barHeight + textMarginTop + arrowBitmap.height + lineMarginTop + context.dp2pxFloat(8f),
                textPaint
            )
        }

        drawArrow(canvas)
    }

}
