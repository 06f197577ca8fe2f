/*
 * Draws a horizontal bar split into five colored segments, with a number under each segment's
 * start, the maxNum label at the right end, and an arrow above the bar marking curNum. onDraw
 * places each segment by mapping its start value linearly onto the view width, from the first
 * value up to maxNum. It calls drawArrow last, so the arrow paints over the bar. Changing curNum
 * or showBorder redraws the view. From the top down, the layout stacks the arrow bitmap height,
 * lineMarginTop, the bar, then textMarginTop down to the text baseline.
 */
package com.selmero.fasting.views

import android.content.Context
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.View
import com.cq.core.extension.dp2px
import com.cq.core.extension.dp2pxFloat
import com.selmero.globleFasting.R
import kotlin.math.floor

class BodyFatTableView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
    View(context, attrs, defStyleAttr) {

    private val fillPaint = Paint(Paint.ANTI_ALIAS_FLAG)
    private val strokePaint by lazy {
        Paint(Paint.ANTI_ALIAS_FLAG).apply {
            style = Paint.Style.STROKE
            strokeWidth = context.dp2pxFloat(2f)
        }
    }
    private val textPaint = Paint(Paint.ANTI_ALIAS_FLAG)
    private val arrowPaint = Paint(Paint.ANTI_ALIAS_FLAG)
    /**
     * Used by drawArrow whenever arrowDrawable is null; arrowBitmap decodes the same resource only
     * to read its height for the vertical layout.
     */
    private val defaultArrow by lazy { resources.getDrawable(R.mipmap.bmi_bar_arrow) }
    private val arrowBitmap by lazy { BitmapFactory.decodeResource(resources, R.mipmap.bmi_bar_arrow) }

    data class BodyFatData(val num: Float, val bgColor: Int, val strokeColor: Int)

    var maxNum = 40f // 最大值

    var curNum: Float = 30f // 当前值
        set(value) {
            field = value
            invalidate()
        }
    private var barGap = context.dp2pxFloat(3f)  // 相邻两段之间的间隔
    private var barHeight: Float = context.dp2pxFloat(10f)  // 条形图的高度
    private var cornerRadius = context.dp2pxFloat(6f)  // 圆角半径
    private val textMarginTop by lazy { context.dp2px(12f) }
    private val lineMarginTop by lazy { context.dp2px(7f) }

    var arrowDrawable: Drawable? = null //箭头的Drawable

    /**
     * Each num is where a segment starts, so the list must stay in ascending order: a segment ends
     * where the next one starts, and index 0 supplies the scale's minimum.
     */
    private val list by lazy {
        arrayListOf(
            BodyFatData(12f, Color.parseColor("#C3D7FE"), Color.parseColor("#C3D7FE")),
            BodyFatData(18.5f, Color.parseColor("#D2E089"), Color.parseColor("#D2E089")),
            BodyFatData(24f, Color.parseColor("#F6D26C"), Color.parseColor("#F6D26C")),
            BodyFatData(30f, Color.parseColor("#F6A36C"), Color.parseColor("#F6A36C")),
            BodyFatData(35f, Color.parseColor("#F67C6C"), Color.parseColor("#F67C6C"))
        )
    }

    var showBorder: Boolean = true // 是否显示描边
        set(value) {
            if (field == value) return
            field = value
            invalidate()
        }

    init {
        textPaint.apply {
            color = Color.parseColor("#696969")
            textSize = context.dp2pxFloat(12f)
        }
    }

    private fun drawArrow(canvas: Canvas) {
        arrowDrawable.let { it ?: defaultArrow }?.apply {
            //计算比例
            val ratio = when {
                curNum <= 12f -> 0f
                curNum >= 40f -> 1f
                else -> (curNum - 12) / 28
            }
            arrowPaint.alpha = 255 // 完全不透明
            // Centers the drawable horizontally on ratio * width and spans it from the top down to
            // its intrinsic height.
            setBounds((width * ratio - intrinsicWidth / 2).toInt(), 0, (ratio * width + intrinsicWidth / 2).toInt(), intrinsicHeight)
            draw(canvas)
        }
    }

    fun getCurrentColor(fat: Float): Int {
        // Branches are tested in order, so a shared boundary such as 23.9 falls into the lower
        // segment, and everything not caught earlier maps to index 4; for example 25 gives index
        // 2.
        val index = when {
            fat < 18.5f -> 0
            fat in 18.5f..23.9f -> 1
            fat in 23.9f..29.9f -> 2
            fat in 29.9f..34.9f -> 3
            else -> 4
        }
        return list[index].bgColor
    }

    override fun onDraw(canvas: Canvas?) {
        super.onDraw(canvas)
        if (list.isEmpty() || canvas == null) return
        val minNum = list[0].num

        val totalNum = maxNum - minNum

        // 计算每段的起始 X 坐标和对应的数值标记位置
        list.forEachIndexed { index, (num, fillColor, strokeColor) ->
            val startX = ((num - minNum) / totalNum * width + barGap / 2)

            val endX = if (index + 1 < list.size) {
                (list[index + 1].num - minNum) / totalNum * width - barGap / 2
            } else { // 最后一段：绘制数字标签 (最大值)
                // A whole maxNum such as 40 prints as "40" rather than "40.0", and the label is
                // right-aligned to the view edge.
                val floor = floor(maxNum).toFloat()
                val text = if (floor == maxNum) maxNum.toInt().toString() else maxNum.toString()
                val textWidth = textPaint.measureText(text)
                val endX = width - textWidth
                canvas.drawText(text, endX, barHeight + textMarginTop + arrowBitmap.height + lineMarginTop, textPaint)
                // The last segment stops 2dp short of the right edge instead of at the position of
                // maxNum.
                width.toFloat() - context.dp2pxFloat(2f)
            }

            // 绘制圆角矩形条
            fillPaint.color = fillColor
            // The bar's top sits below the arrow height plus lineMarginTop, and the bar is
            // barHeight tall.
            canvas.drawRoundRect(
                startX,
                arrowBitmap.height + lineMarginTop.toFloat(),
                endX,
                (barHeight + arrowBitmap.height + lineMarginTop),
                cornerRadius,
                cornerRadius,
                fillPaint
            )

            // 绘制描边
            if (showBorder) {
                // The stroke uses the same rectangle as the fill and is 2dp wide.
                strokePaint.color = strokeColor
                canvas.drawRoundRect(
                    startX,
                    arrowBitmap.height + lineMarginTop.toFloat(),
                    endX,
                    barHeight + arrowBitmap.height + lineMarginTop,
                    cornerRadius,
                    cornerRadius,
                    strokePaint
                )
            }

            // 绘制下方的数字文本
            val isWhole = floor(num) == num
            // Uses the same whole-number formatting as the maxNum label, left-aligned at the
            // segment's start.
            val text = if (isWhole) num.toInt().toString() else num.toString()
            canvas.drawText(text, startX, barHeight + textMarginTop + arrowBitmap.height + lineMarginTop, textPaint)
        }
        drawArrow(canvas)
    }
}
