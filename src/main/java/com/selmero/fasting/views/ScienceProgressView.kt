/*
 * Draws a circular progress ring with a centred arrow icon: a white full ring, a yellow arc sized
 * by progress, a thin dark circle inside it and the arrow on top. progress is clamped to 0..1 and
 * redraws on change. startProgressAnim drives it from 0 to 1 over a given duration.
 */
package com.selmero.fasting.views

import android.animation.Animator
import android.animation.ValueAnimator
import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Rect
import android.graphics.RectF
import android.util.AttributeSet
import android.view.View
import androidx.core.content.ContextCompat
import com.cq.core.extension.dp2pxFloat
import com.selmero.globleFasting.R

class ScienceProgressView(
    context: Context,
    attributeSet: AttributeSet
) : View(context, attributeSet) {

    private val arrowDrawable by lazy {
        ContextCompat.getDrawable(context, R.mipmap.task_science_arrow)
    }
    private val circlePaint by lazy {
        // Built lazily, so circleStrokeWidth, declared further down, is already set when the paint
        // is first created.
        Paint(Paint.ANTI_ALIAS_FLAG).apply {
            strokeWidth = circleStrokeWidth
            color = Color.parseColor("#2D0000")
            style = Paint.Style.STROKE
        }
    }
    private val arcPaint by lazy {
        Paint(Paint.ANTI_ALIAS_FLAG).apply {
            strokeWidth = arcStrokeWidth
            style = Paint.Style.STROKE
        }
    }
    private val arcStrokeWidth = dp2pxFloat(10f)
    private val circleStrokeWidth = dp2pxFloat(1.5f)

    // 0 - 1 之间
    var progress: Float = 0f
        set(value) {
            if (field == value) {
                return
            }
            // Clamps the value, so 1.3 is stored as 1 and -0.2 as 0.
            field = value.run {
                when {
                    this <= 0f -> 0f
                    this >= 1f -> 1f
                    else -> this
                }
            }
            invalidate()
        }

    @SuppressLint("DrawAllocation")
    override fun onDraw(canvas: Canvas?) {
        super.onDraw(canvas)

        // Insets the ring by the arc stroke minus the thin stroke. Half of the thick stroke lies
        // outside the rectangle, and this inset keeps it inside the view.
        val tempRectF = RectF(
            arcStrokeWidth - circleStrokeWidth,
            arcStrokeWidth - circleStrokeWidth,
            width - arcStrokeWidth + circleStrokeWidth,
            height - arcStrokeWidth + circleStrokeWidth
        )
        arcPaint.color = Color.parseColor("#FFFFFF")
        canvas?.drawArc(tempRectF, -90f, 360f, false, arcPaint)

        arcPaint.color = Color.parseColor("#FFE495")
        // Starts at -90°, the top, and sweeps clockwise. A progress of 0.25 gives 90°, ending at
        // three o'clock.
        canvas?.drawArc(tempRectF, -90f, 360f * progress, false, arcPaint)

        canvas?.drawCircle(
            width / 2f,
            height / 2f,
            width / 2f - 2 * circleStrokeWidth,
            circlePaint
        )

        arrowDrawable?.run {
            // Centres the arrow at its intrinsic size, with no scaling.
            setBounds(
                Rect(
                    (width / 2) - intrinsicWidth / 2,
                    (height / 2) - intrinsicHeight / 2,
                    (width / 2) + intrinsicWidth / 2,
                    (height / 2) + intrinsicHeight / 2
                )
            )
            draw(canvas!!)
        }
    }

    fun startProgressAnim(duration: Long) {
        // With a single target value, the animator runs from 0 to that value, so each frame sets
        // progress somewhere between 0 and 1.
        ValueAnimator.ofFloat().apply {
            this.duration = duration
            addUpdateListener {
                progress = animatedValue as Float
            }
            setFloatValues(1f)
            start()
            addListener(object : Animator.AnimatorListener {
                override fun onAnimationRepeat(animation: Animator) {

                }

                override fun onAnimationEnd(animation: Animator) {
                    // Makes progress end at exactly 1 when the animation finishes.
                    progress = 1f
                }

                override fun onAnimationCancel(animation: Animator) {

                }

                override fun onAnimationStart(animation: Animator) {

                }

            })
        }
    }
}
