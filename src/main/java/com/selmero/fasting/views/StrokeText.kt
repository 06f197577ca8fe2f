/*
 * Draws text with an outline: a stroke-style paint traces the same string in its own color and
 * font, and then the superclass paints the filled text on top, so the fill covers the inner half
 * of the stroke. The constructor reads the outline width, color and font choice from XML
 * attributes and raises each padding to at least the outline width. onDraw copies the current text
 * size into the stroke paint on each pass, and setStyleColor changes both colors at runtime.
 */
package com.selmero.fasting.views

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.text.TextPaint
import android.util.AttributeSet
import android.view.ViewGroup
import androidx.core.content.res.ResourcesCompat
import com.selmero.fasting.R.styleable
import com.selmero.globleFasting.R

class StrokeText(context: Context, attrs: AttributeSet?) : TextViewWithFont(context, attrs) {

    /**
     * Outline paint; its text size is set in onDraw, not here, so it follows later size changes.
     */
    private val borderPaint by lazy { TextPaint(Paint.ANTI_ALIAS_FLAG) }

    init {
        val array = context.obtainStyledAttributes(attrs, styleable.StrokeText)
        // A value of 1 selects R.font.yams_b; any other value, including the default 0 when unset,
        // selects R.font.yams_m.
        val fontStyle = array.getInt(styleable.StrokeText_textBorderFont, 0)
        val borderColor = array.getColor(styleable.StrokeText_textBorderColor, 0)
        //描边宽度
        val borderWidth = array.getDimensionPixelSize(styleable.StrokeText_textBorderWidth, 0)
        array.recycle()
        borderPaint.strokeWidth = borderWidth.toFloat()
        //设置画笔为描边模式
        borderPaint.style = Paint.Style.STROKE
        //设置描边字体
        borderPaint.typeface = if (fontStyle == 1) {
            ResourcesCompat.getFont(context, R.font.yams_b)
        } else {
            ResourcesCompat.getFont(context, R.font.yams_m)
        }
        borderPaint.color = borderColor
        //描边拐角需要设置为圆角
        borderPaint.strokeCap = Paint.Cap.ROUND
        borderPaint.strokeJoin = Paint.Join.ROUND

        // Larger existing padding is kept: with an outline width of 6, a paddingLeft of 4 becomes
        // 6, while a paddingLeft of 10 stays 10.
        setPadding(
            maxOf(borderWidth, paddingLeft),
            maxOf(borderWidth, paddingTop),
            maxOf(borderWidth, paddingRight),
            maxOf(borderWidth, paddingBottom)
        )
    }


    override fun onDraw(canvas: Canvas?) {
        /**描边效果 */
        //设置描边画笔文字大小
        borderPaint.textSize = textSize
        val curText = text.toString()

        var width = measuredWidth
        // An unmeasured view is measured with unspecified specs and then widened by the stroke on
        // both sides, so a measured 100 px with a 4 px stroke becomes 108 px.
        if (width == 0) {
            measure(0, 0)
            width = (measuredWidth + borderPaint.strokeWidth*2).toInt()
            setWidth(width)
        }
        val baseLineY = baseline.toFloat()
        // Centers the outline inside the padded area: a width of 200, paddings of 10 and text 120
        // px wide give an offset of 30, so drawing starts at x 40.
        val offset = (width - paddingLeft - paddingRight - borderPaint.measureText(curText)) / 2

        //绘制描边
        canvas!!.drawText(
            curText, offset + paddingLeft,
            baseLineY,
            borderPaint
        )
        //绘制原有文字
        super.onDraw(canvas)
    }

    override fun setLayoutParams(params: ViewGroup.LayoutParams?) {
        super.setLayoutParams(params)
    }

    /**
     * Changing the paint color alone would not be drawn until the next redraw, so invalidate
     * follows.
     */
    fun setStyleColor(textColor: Int, borderColor: Int) {
        borderPaint.color = borderColor
        setTextColor(textColor)
        invalidate()
    }

}
