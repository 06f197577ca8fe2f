/*
 * Draws a horizontal ruler of vertical tick lines that spread out from the view's center. The
 * center tick carries the value startIndex, and each step of interVal pixels changes the value by
 * one. Values divisible by majorInterval get full-height ticks, while the others start shortOffset
 * below the top. Ticks fade out within maskWidth of either edge. setValue changes the center value
 * and the interval, then asks for a redraw.
 */
package com.selmero.fasting.views

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import android.view.View
import com.cq.core.extension.dp2px
import com.cq.core.extension.dp2pxFloat
import kotlin.math.min

/**
 * 围度测量-横向刻度线
 */
class GirthActivityMeasureView(
    context: Context,
    attributeSet: AttributeSet?
) : View(context, attributeSet) {

    /***
     * 刻度线画笔
     */
    private val mPaint:Paint by lazy {
        // One paint is shared by every tick, and onDraw overwrites its alpha before each line.
        Paint(Paint.ANTI_ALIAS_FLAG).apply {
            //刻度线宽度
            strokeWidth = dp2pxFloat(context,1f)
            style = Paint.Style.STROKE
            //刻度线颜色
            color = Color.BLACK
        }
    }

    /***
     * 中心位置的刻度值
     */
    private var startIndex:Int = 5
    /***
     * 主要值的刻度间隔
     */
    private var majorInterval:Int = 10

    //刻度线间距
    private val interVal:Float by lazy {
        dp2pxFloat(context,5f)
    }

    //短刻度线的偏移量/起始位置
    private val shortOffset:Float by lazy {
        dp2pxFloat(context,6f)
    }

    //渐变遮罩宽度
    private val maskWidth:Int by lazy {
        dp2px(context,40f)
    }

    /**
     * Both loops start at the center with startIndex, so the center tick is drawn twice with the
     * same result. A width of zero draws nothing because the loop condition fails at once.
     */
    override fun onDraw(canvas: Canvas) {

        // 绘制向左延伸的刻度（从宽度的 1/2 到 0）
        var x = (width/2f)
        var index = startIndex
        while (x > 0 && x < width) {
            // 从 0 到 maskWidth 透明度渐变
            val alphaRatio = min(x / maskWidth, 1f)
            mPaint.alpha = (alphaRatio * 255).toInt()

            // majorInterval is a divisor here, so it must not be zero. Left of center the index
            // goes negative, and Kotlin's remainder still gives -10 % 10 == 0, so those ticks stay
            // major.
            if (index % majorInterval == 0) {
                // 主刻度：从 top 到 bottom
                canvas.drawLine(x, 0f, x, height.toFloat(), mPaint)
            } else {
                // 短刻度：从 shortOffset 到 bottom
                canvas.drawLine(x, shortOffset, x, height.toFloat(), mPaint)
            }

            x -= interVal
            index--
        }

        // 绘制向右延伸的刻度（从 1/2 宽度到右侧）
        x = (width/2f)
        index = startIndex
        while (x > 0 && x < width) {
            // 从右侧到距右边 maskWidth 透明度渐变
            val fromRight = width - x
            // Mirrors the left side by measuring the distance from the right edge instead of from
            // x = 0.
            val alphaRatio = min(fromRight / maskWidth, 1f)
            mPaint.alpha = (alphaRatio * 255).toInt()

            if (index % majorInterval == 0) {
                // 主刻度：从 top 到 bottom
                canvas.drawLine(x, 0f, x, height.toFloat(), mPaint)
            } else {
                // 短刻度：从 shortOffset 到 bottom
                canvas.drawLine(x, shortOffset, x, height.toFloat(), mPaint)
            }

            x += interVal
            index++
        }
    }

    /***
     * 设置数据对外接口(startIndex: Int, majorInterval: Int)
     */
    fun setValue(startIndex: Int, majorInterval: Int) {
        // Any later majorInterval must also be non-zero, since onDraw divides by it.
        this.startIndex = startIndex
        this.majorInterval = majorInterval
        invalidate()
    }
}
