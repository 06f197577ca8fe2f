/*
 * Draws a horizontal BMI scale of rounded bars, one per entry in list, spread across the width
 * from list[0].num up to maxBmi. Each bar carries a range label and a level label below it. An
 * arrow bitmap above the bars marks curNum. From top to bottom, the layout is the arrow height,
 * lineMarginTop, the bar, then two text lines. Setting curNum triggers a redraw.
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
import com.selmero.globleFasting.R

class BmiInfoView(context: Context, attrs: AttributeSet) : View(context, attrs) {
    /**
     * One segment of the scale: num is its lower bound, and the next entry's num is its upper
     * bound.
     */
    data class BmiData(
        val num: Float,
        val bgColor: Int,
        val strokeColor: Int,
    )

    private val fillPaint = Paint(Paint.ANTI_ALIAS_FLAG)
    private val strokePaint: Paint by lazy {
        val paint = Paint(Paint.ANTI_ALIAS_FLAG)
        paint.style = Paint.Style.STROKE
        paint.strokeWidth = context.dp2pxFloat(2f)
        return@lazy paint
    }
    private val textPaint = Paint(Paint.ANTI_ALIAS_FLAG)
    private val arrowPaint = Paint(Paint.ANTI_ALIAS_FLAG)
    private val arrowBitmap: Bitmap by lazy {
        BitmapFactory.decodeResource(resources, R.mipmap.data_weight_progress_arrow)
    }
    /**
     * Together with list[0].num, this sets the BMI span that onDraw maps onto the view width.
     */
    private var maxBmi = 40f
    private var barGap = context.dp2pxFloat(3f)
    private var barHeight = context.dp2pxFloat(10f)
    private var cornerRadius = context.dp2pxFloat(6f)
    private val textMarginTop: Int by lazy {
        context.dp2px(12f)
    }

    private val lineMarginTop: Int by lazy {
        context.dp2px(7f)
    }

    private val list by lazy {
        arrayListOf(
            BmiData(12f, Color.parseColor("#C3D7FE"), Color.parseColor("#99B4E8")),
            BmiData(18.5f, Color.parseColor("#D2E089"), Color.parseColor("#9BAF5B")),
            BmiData(24f, Color.parseColor("#F6D26C"), Color.parseColor("#CFA737")),
            BmiData(30f, Color.parseColor("#F6A36C"), Color.parseColor("#D68047")),
            BmiData(35f, Color.parseColor("#F67C6C"), Color.parseColor("#E1604F")),
        )
    }

    var curNum = 30f
        set(value) {
            field = value
            invalidate()
        }

    init {
        textPaint.color = Color.parseColor("#696969")
        textPaint.textSize = context.dp2pxFloat(8f)
        textPaint.textAlign = Paint.Align.CENTER
    }

    /**
     * The constants 12 and 28 match list[0].num and maxBmi - 12. Example: curNum 30 gives a ratio
     * of 18 / 28 ≈ 0.643, so on a 280px view the arrow is centred near 180px.
     */
    private fun drawArrow(canvas: Canvas) {
        // Map the BMI range 12..40 onto the view width
        val positionRatio: Float = if (curNum <= 12) {
            0f
        } else if (curNum >= 40) {
            1f
        } else {
            (curNum - 12) / 28
        }
        arrowPaint.alpha = 255
        var left = (positionRatio * width) - (arrowBitmap.width) / 2
        // Keeps the whole bitmap inside the view, inset by half a bar gap at either edge.
        if (left < barGap / 2) {
            left = barGap / 2
        } else if (left > width - arrowBitmap.width - barGap / 2) {
            left = width - arrowBitmap.width - barGap / 2
        }
        canvas.drawBitmap(arrowBitmap, left, 0f, arrowPaint)
    }

    /**
     * onDraw calls this with each segment's lower bound, so every bar gets the label for the band
     * it starts in.
     */
    private fun getBmiLevel(fat:Float):String{
        val text:String
        if (fat < 18.5) {
            text=context.getString(R.string.bmi_level_slim)
        }else if (fat < 24) {
            text=context.getString(R.string.bmi_level_normal)
        }
        else if (fat < 30) {
            text=context.getString(R.string.bmi_level_overweight)
        }
        else if (fat < 34.9) {
            text=context.getString(R.string.bmi_level_obese)
        }
        else{
            text=context.getString(R.string.bmi_level_severely_ovese)
        }
        return text
    }

    override fun onDraw(canvas: Canvas?) {
        super.onDraw(canvas)
        if(list.isEmpty()||canvas==null){
            return
        }
        val startNum = list[0].num
        val totalNum: Float = maxBmi - startNum
        var start: Float
        var end: Float
        val barTop = arrowBitmap.height.toFloat() + lineMarginTop
        val barBottom = arrowBitmap.height.toFloat() + barHeight + lineMarginTop
        list.forEachIndexed { index, data ->
            start = (data.num - startNum) / totalNum * width + barGap / 2
            end = if (index + 1 < list.size) {
                (list[index + 1].num - startNum) / totalNum * width - barGap / 2
            } else {
                // The last bar runs to 2dp before the right edge instead of to a computed maxBmi
                // position.
                width.toFloat() - context.dp2pxFloat(2f)
            }
            fillPaint.color = data.bgColor
            canvas.drawRoundRect(start, barTop, end, barBottom, cornerRadius, cornerRadius, fillPaint)
            strokePaint.color = data.strokeColor
            // The outline is drawn over the same rectangle after the fill, so it sits on top.
            canvas.drawRoundRect(start, barTop, end, barBottom, cornerRadius, cornerRadius, strokePaint)

            var textStr=getRangeText(data.num)
            val textX = (start + end) / 2
            canvas.drawText(textStr, textX, barBottom + textMarginTop, textPaint)
            textStr=getBmiLevel(data.num)
            // The second line is offset 8dp, which equals the text size set in init.
            canvas.drawText(textStr, textX, barBottom + textMarginTop+context.dp2pxFloat(8f), textPaint)
        }
        drawArrow(canvas)
    }

    /**
     * This uses the same thresholds as getBmiLevel, so the range text and the level text always
     * describe the same band.
     */
    private fun getRangeText(fat: Float): String {
        val text:String
        if (fat < 18.5) {
            text = "＜18.5"
        }else if (fat < 24) {
            text = "18.5-23.9"
        } else if (fat < 30) {
            text = "24-29.9"
        }else if (fat < 34.9) {
            text = "30-34.9"
        }else{
            text = ">34.9"
        }

        return text
    }
}
