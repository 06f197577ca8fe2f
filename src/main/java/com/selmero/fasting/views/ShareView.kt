package com.selmero.fasting.views

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.view.View
import com.cq.core.extension.dp2pxFloat
import com.selmero.fasting.bean.transWeightString2
import com.selmero.fasting.bean.weightUnitString
import com.selmero.fasting.page.FastingEntity
import com.selmero.fasting.room.entity.WeightRecordEntity

/**
 * An off-screen card with the results of a finished schedule (days, fasts, longest fast, streak
 * and the weight change over the records), drawn into a bitmap for sharing.
 */
class ShareView(context: Context) : View(context) {

    private var lines: List<String> = emptyList()
    private val textPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = Color.parseColor("#5D4F4E")
        textSize = context.dp2pxFloat(16f)
    }

    /**
     * Takes the data to draw; the card is ready when block runs.
     */
    fun bindData(entity: FastingEntity?, weightRecords: List<WeightRecordEntity>?, block: () -> Unit) {
        val list = ArrayList<String>()
        entity?.let {
            it.scheduleName?.let { name -> list.add(name) }
            list.add("Day ${it.day}")
            list.add("Fasts: ${it.fastingCount}")
            list.add("Longest fast: ${it.longestFastingHour} h")
            list.add("Days in a row: ${it.fastingContinue}")
        }
        val first = weightRecords?.firstOrNull()
        val last = weightRecords?.lastOrNull()
        if (first != null && last != null) {
            list.add("Weight: ${first.weight.transWeightString2()} → ${last.weight.transWeightString2()} ${weightUnitString(context)}")
        }
        lines = list
        block()
    }

    fun obtainBitmap(): Bitmap {
        val padding = context.dp2pxFloat(20f)
        val lineHeight = textPaint.textSize * 1.8f
        val w = context.dp2pxFloat(320f).toInt()
        val h = (padding * 2 + lineHeight * lines.size.coerceAtLeast(1)).toInt()
        measure(MeasureSpec.makeMeasureSpec(w, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(h, MeasureSpec.EXACTLY))
        layout(0, 0, w, h)
        val bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888)
        draw(Canvas(bitmap))
        return bitmap
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        canvas.drawColor(Color.WHITE)
        val padding = context.dp2pxFloat(20f)
        val lineHeight = textPaint.textSize * 1.8f
        lines.forEachIndexed { index, line ->
            canvas.drawText(line, padding, padding + lineHeight * index + textPaint.textSize, textPaint)
        }
    }
}
