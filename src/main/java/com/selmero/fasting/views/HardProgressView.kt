/*
 * Draws a horizontal slider: a grey rounded track on the bottom edge, a green fill up to the
 * fraction progress, a drawable handle centred on the fill's end, and a level label above the
 * track. onSizeChanged sets progressRect and blockRect, and onDraw reads them, so drawing relies
 * on a size pass first. onTouchEvent lets the user drag the handle, clamps progress to 0..1,
 * redraws and reports the value rounded to tenths through listener.
 */
package com.selmero.fasting.views

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Rect
import android.graphics.drawable.Drawable
import android.text.TextPaint
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import com.cq.core.extension.dp2px
import com.cq.core.extension.dp2pxFloat
import com.selmero.globleFasting.R
import kotlin.math.max
import kotlin.math.min
import kotlin.math.round

class HardProgressView : View {
    constructor(context: Context, attributeSet: AttributeSet?) : super(context, attributeSet)

    /**
     * Set in onSizeChanged: the track is 9dp tall, spans the padded width and sits on the bottom
     * padding.
     */
    val progressRect by lazy { Rect() }
    /**
     * The handle's bounds, at the drawable's intrinsic size; its top stays fixed and only its left
     * edge moves while drawing.
     */
    val blockRect by lazy { Rect() }
    var progress = 0.3f

    private val blockDrawable by lazy { resources.getDrawable(R.mipmap.hard_progress_block) }
    private val progressColor = Color.parseColor("#D2E089")
    private val trackColor = Color.parseColor("#FFE6E6E6")

    private val paint by lazy {
        Paint(Paint.ANTI_ALIAS_FLAG).apply {
            color = progressColor
            style = Paint.Style.FILL
        }
    }

    protected val textColorBlack = Color.parseColor("#000000")
    protected val textColorGreen = Color.parseColor("#FF91CA80")

    private val textPaint by lazy {
        TextPaint(Paint.ANTI_ALIAS_FLAG).apply {
            textSize = context.dp2pxFloat(12f)
            textAlign = Paint.Align.LEFT
        }
    }

    private val levelWords: Array<String> by lazy {
        arrayOf(
            resources.getString(R.string.info_guide_step3_level_simple),
            resources.getString(R.string.info_guide_step3_level_normal),
            resources.getString(R.string.info_guide_step3_level_recommended),
            resources.getString(R.string.info_guide_step3_level_difficulty),
            resources.getString(R.string.info_guide_step3_level_master)
        )
    }

    override fun onDraw(canvas: Canvas?) {
        super.onDraw(canvas)
        canvas ?: return

        // 背景
        paint.color = trackColor
        canvas.drawRoundRect(
            progressRect.left.toFloat(),
            progressRect.top.toFloat(),
            progressRect.right.toFloat(),
            progressRect.bottom.toFloat(),
            progressRect.height().toFloat(),
            progressRect.height().toFloat(),
            paint
        )

        // 进度线
        paint.color = progressColor
        // The same bar, ending at left + width * progress; at progress 0 the fill has no width.
        canvas.drawRoundRect(
            progressRect.left.toFloat(),
            progressRect.top.toFloat(),
            progressRect.left + progressRect.width() * progress,
            progressRect.bottom.toFloat(),
            progressRect.height().toFloat(),
            progressRect.height().toFloat(),
            paint
        )

        // 拉块
        blockRect.offsetTo(
            (progressRect.left + progressRect.width() * progress - blockDrawable.intrinsicWidth / 2).toInt(),
            blockRect.top
        )
        // The handle's left edge was just moved to the fill end minus half the drawable width,
        // which centres it there; e.g. left 20, width 200, progress 0.5 and a 40-wide drawable
        // give a left edge of 100.
        blockDrawable.bounds = blockRect
        blockDrawable.draw(canvas)

        // 等级文字描述
        val roundProgress = round(progress * 10f) / 10f
        // progress is rounded to one decimal before the band is chosen, e.g. 0.34 gives round(3.4)
        // / 10 = 0.3, which falls in the second band.
        val level: String
        when {
            roundProgress <= 0.2f -> {
                textPaint.color = textColorBlack
                level = levelWords[0]
            }
            roundProgress <= 0.5f -> {
                textPaint.color = textColorBlack
                level = levelWords[1]
            }
            roundProgress <= 0.8f -> {
                textPaint.color = textColorBlack
                level = levelWords[3]
            }
            else -> {
                textPaint.color = textColorBlack
                level = levelWords[4]
            }
        }
        canvas.drawText(
            level,
            progressRect.left.toFloat(),
            progressRect.top.toFloat() - context.dp2pxFloat(12f),
            textPaint
        )
        // In the second band, levelWords[2] is drawn in green right after the first word, offset
        // by that word's measured width plus 2dp.
        if (roundProgress > 0.2f && roundProgress <= 0.5f) {
            textPaint.color = textColorGreen
            val offsetX = textPaint.measureText(levelWords[1])
            canvas.drawText(
                levelWords[2],
                progressRect.left + offsetX + context.dp2pxFloat(2f),
                progressRect.top.toFloat() - context.dp2pxFloat(12f),
                textPaint
            )
        }
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        progressRect.set(
            paddingLeft,
            h - paddingBottom - context.dp2px(9f),
            w - paddingRight,
            h - paddingBottom
        )

        // blockRect starts as a zero-size point at the track's vertical centre. It is shifted
        // right by progress times the full view width, then grown by half the drawable size each
        // way, so it stays centred on that point.
        blockRect.set(0, progressRect.centerY(), 0, progressRect.centerY())
        blockRect.offset((progress * w).toInt(), 0)
        blockRect.inset(blockDrawable.intrinsicWidth / -2, blockDrawable.intrinsicHeight / -2)
    }

    private var dragging = false
    var listener: ((Float) -> Unit)? = null

    override fun onTouchEvent(event: MotionEvent?): Boolean {
        val x = event!!.x
        val y = event.y
        when(event.action) {
            MotionEvent.ACTION_DOWN -> {
                // Only the handle's horizontal span is tested, so a press at any height inside it
                // starts a drag, and the parent is asked not to take the later events.
                if (x.toInt() in blockRect.left..blockRect.right) {
                    dragging = true
                    parent.requestDisallowInterceptTouchEvent(true)
                    return true
                }
            }
            MotionEvent.ACTION_MOVE -> {
                if (dragging) {
                    // x becomes a clamped fraction of the track, e.g. left 20, width 200, x 120
                    // gives 0.5; any x left of the track gives 0.
                    progress = min(1f, max(0f, (x - progressRect.left) / progressRect.width()))
                    invalidate()
                    listener?.invoke(round(progress * 10f) / 10f)
                    return true
                }
            }
        }
        // Any other action during a drag, such as up or cancel, ends the drag and consumes the
        // event; presses that missed the handle go on to View's handling.
        if (dragging) {
            dragging = false
            return true
        }
        return super.onTouchEvent(event)
    }
}
