/*
 * Draws a pill-shaped track along the bottom of the view, fills it in proportion to
 * currentProgress out of maxProgress, and places a thumb image at the end of the fill.
 * onTouchEvent changes currentProgress by horizontal drag, clamps it, reports it through
 * OnProgressChangeListener and calls invalidate so onDraw repaints. Dragging is relative: the new
 * value is the progress at ACTION_DOWN plus the distance moved, so the thumb does not jump to the
 * finger.
 */
package com.selmero.fasting.views

import android.content.Context
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Path
import android.graphics.Rect
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import com.cq.core.extension.dp2px
import com.cq.core.extension.dp2pxFloat
import com.selmero.globleFasting.R

class WeeklyTargetSeekBar : View {
    private lateinit var strokePaint: Paint
    private lateinit var progressPaint: Paint
    /**
     * Plain field with no setter, so assigning it from outside shows only after the next
     * invalidate.
     */
    var currentProgress = 50 // 默认进度，范围0~100
    private var maxProgress = 100 // 最大进度
    /**
     * Both the track's height and the width of each rounded end cap.
     */
    private val cornerRadius: Float

    constructor (context: Context, attributeSet: AttributeSet) : super(context, attributeSet) {
        strokePaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
            color = Color.parseColor("#280000")
            style = Paint.Style.STROKE
            strokeWidth = dp2pxFloat(context, 1f)
        }
        progressPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
            color = Color.parseColor("#D2E089")
        }
        cornerRadius = dp2pxFloat(context, 10f)
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        val width = width
        val height = height
        // 绘制描边
        val path = Path()
        // Outline: straight top edge, half-oval cap on the right, straight bottom edge back,
        // half-oval cap on the left.
        path.moveTo(cornerRadius, height - cornerRadius)
        path.lineTo(width - cornerRadius, height - cornerRadius)
        path.arcTo(width - cornerRadius, height - cornerRadius, width.toFloat(), height.toFloat(), 270f, 180f, false)
        path.lineTo(cornerRadius, height.toFloat())
        path.arcTo(0f, height - cornerRadius, cornerRadius, height.toFloat(), 90f, 180f, false)
        path.close()
        canvas.drawPath(path, strokePaint)

        // 绘制进度
        val progressWidth = width * 1.0f / maxProgress * currentProgress
        val paintMargin = 2f

        // The fill's end cap adds cornerRadius past this point, so the straight part stops at
        // width - cornerRadius; with width 300 and radius 30 at progress 100 the cap ends at 300.
        val progressWidthProgress = if (progressWidth >= width - cornerRadius) {
            (width - cornerRadius)
        } else {
            progressWidth
        }
        val pathProgress = Path()
        pathProgress.moveTo(dp2pxFloat(context, 10f),height - cornerRadius + paintMargin)
        // Fill is inset by paintMargin top and bottom so it sits inside the stroke.
        pathProgress.lineTo(progressWidthProgress, height - cornerRadius + paintMargin)
        pathProgress.arcTo(progressWidthProgress, height - cornerRadius + paintMargin, progressWidthProgress + cornerRadius, height - paintMargin, 270f, 180f, false)
        pathProgress.lineTo(cornerRadius, height - paintMargin)
        pathProgress.arcTo(paintMargin, height - cornerRadius + paintMargin, cornerRadius, height - paintMargin, 90f, 180f, false)
        pathProgress.close()
        canvas.drawPath(pathProgress, progressPaint)

        // 绘制滑块
        val options = BitmapFactory.Options()
        BitmapFactory.decodeResource(resources, R.mipmap.img_weekly_target_slide, options)
        val bounds = Rect()
        // Clamps the thumb centre so at most 10 px of the image overhangs either edge; a 60 px
        // image in a 300 px view stays within 20..280.
        val rightBorder = width - (options.outWidth / 2f) + 10f
        val leftBorder = (options.outWidth / 2f) - 10f
        thumbX = progressWidth
        if (progressWidth >= rightBorder) {
            thumbX = rightBorder
        } else if (progressWidth <= leftBorder) {
            thumbX = leftBorder
        }
        bounds.set(
            thumbX.toInt() - options.outWidth / 2,
            height - options.outHeight / 2 - dp2px(context, 5f),
            thumbX.toInt() + options.outWidth / 2,
            height + options.outHeight / 2 - dp2px(context, 5f)
        )
        slideDrawable.bounds = bounds
        slideDrawable.draw(canvas)
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        when (event.action) {
            MotionEvent.ACTION_DOWN -> {
                downX = event.x
                downProgress = currentProgress
            }
            MotionEvent.ACTION_MOVE -> {
                val moveX = event.x - downX
                // The view's width spans the full range; with width 300, a 60 px move adds 100 *
                // 60 / 300 = 20.
                currentProgress = downProgress + (maxProgress * (moveX / width)).toInt()
                if (currentProgress < 0) {
                    currentProgress = 0
                } else if (currentProgress > maxProgress) {
                    currentProgress = maxProgress
                }
                // Fires on every move event, even when the clamped value is unchanged.
                dragListener?.onProgressChange(currentProgress)
                invalidate()
            }
        }
        // Returning true for DOWN keeps the later MOVE events of the gesture coming here.
        return true
    }

    private var thumbX = 0f
    private var downX = 0f
    private var downProgress = 0

    private var dragListener: OnProgressChangeListener? = null

    private val slideDrawable: Drawable by lazy {
        resources.getDrawable(R.mipmap.img_weekly_target_slide)
    }

    fun setOnDragListener(onDragListener: OnProgressChangeListener) {
        this.dragListener = onDragListener
    }

    interface OnProgressChangeListener {
        fun onProgressChange(progress: Int)
    }
}
