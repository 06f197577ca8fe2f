/*
 * Draws a circular gauge for one fasting plan: an open ring whose coloured arc grows with the
 * share of the plan's time already elapsed. bindData stores the plan and computes progress.
 * freshState recomputes progress from the clock and has to be called again for the arc to advance,
 * since nothing here schedules a redraw. onSizeChanged sizes the ring from the width, and onDraw
 * paints the background ring and then the progress arc on top.
 */
package com.selmero.fasting.views

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import android.util.AttributeSet
import android.view.View
import androidx.core.content.ContextCompat
import com.cq.core.extension.dp2px
import com.cq.core.extension.dp2pxFloat
import com.selmero.fasting.bean.schedule.FastingPlane
import com.selmero.globleFasting.R
import kotlin.math.min

class PYDetailScheduleTimeProgressView(context: Context, attrs: AttributeSet?) :
    View(context, attrs) {
    private val strokeWidth = dp2pxFloat(20f)

    /**
     * Canvas angles run clockwise from 3 o'clock, so starting at -225° and sweeping 270° ends at
     * 45°, leaving a 90° gap centred at the bottom.
     */
    private val _startAngle: Float = -225f
    private val _sweepAngle: Float = 270f
    private var _inset: Float = 0f

    var progress = 0f
        set(value) {
            if (field == value) return
            field = value

            invalidate()
        }

    private val eatColor by lazy {
        ContextCompat.getColor(context, R.color.fasting_eat)
    }

    private val fastingColor by lazy {
        ContextCompat.getColor(context, R.color.fasting_normal)
    }
    private val overtimeColor by lazy {
        ContextCompat.getColor(context, R.color.fasting_overtime)
    }

    private var plan: FastingPlane? = null

    fun bindData(data: FastingPlane) {
        this.plan = data
        freshState()
    }

    fun freshState() {
        plan?.let {
            // Elapsed share of the plan, capped at 1 but not floored at 0; e.g. 4 h into a 16 h
            // plan gives 0.25, which is a 67.5° sweep.
            progress = min(
                1f,
                (System.currentTimeMillis() - it.scheduleStartTime) * 1f / it.totalTime
            )
        }

        invalidate()
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)

        drawBackgroundRing(canvas)
        drawProgressArc(canvas)
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)

        // Only the width is used. The rect grows from the centre point by this inset into a square
        // of side w minus the stroke, e.g. w = 300 px with a 60 px stroke gives a 240 px square,
        // so the stroke's outer edge just touches the sides.
        _inset = w / 2f - strokeWidth / 2f

        circleRectF.set(w / 2f, h / 2f, w / 2f, h / 2f)
        circleRectF.inset(-_inset, -_inset)
    }

    /**
     * 1.the ring of background
     * 2.the ring of progressbar
     */
    private fun drawBackgroundRing(canvas: Canvas) {
        canvas.drawArc(
            circleRectF,
            _startAngle,
            _sweepAngle,
            false,
            circleBgPaint
        )

        // arcPaint is 4 dp narrower than the background stroke, so this white arc leaves a 2 dp
        // rim of the background colour on each side; drawProgressArc then overwrites the colour.
        arcPaint.color = Color.WHITE
        canvas.drawArc(
            circleRectF,
            _startAngle,
            _sweepAngle,
            false,
            arcPaint
        )
    }

    /**
     * the ring of progressbar
     */
    private fun drawProgressArc(canvas: Canvas) {
        val sweep = min(progress, 1f) * _sweepAngle
        // Requires bindData before the first draw, since a null plan throws here.
        plan!!.let {
            // The overtime colour is used whenever isOutTime is set; otherwise fasting and eating
            // each use their own colour.
            if (it.isFasting) {
                arcPaint.color = if (it.isOutTime) overtimeColor else fastingColor
                canvas.drawArc(
                    circleRectF,
                    _startAngle,
                    sweep,
                    false,
                    arcPaint
                )
            } else{
                if (it.isOutTime) {
                    arcPaint.color = overtimeColor
                    canvas.drawArc(circleRectF, _startAngle, sweep, false, arcPaint)
                } else{
                    arcPaint.color = eatColor
                    canvas.drawArc(circleRectF, _startAngle, sweep, false, arcPaint)
                }
            }
        }
    }

    private val circleRectF by lazy {
        RectF()
    }

    private val circleBgPaint by lazy {
        Paint(Paint.ANTI_ALIAS_FLAG).apply {
            color = resources.getColor(R.color.main_black)
            style = Paint.Style.STROKE
            strokeWidth = this@PYDetailScheduleTimeProgressView.strokeWidth
            strokeCap = Paint.Cap.ROUND
        }
    }

    private val arcPaint by lazy {
        Paint(Paint.ANTI_ALIAS_FLAG).apply {
            color = this@PYDetailScheduleTimeProgressView.eatColor
            strokeWidth = this@PYDetailScheduleTimeProgressView.strokeWidth - dp2px(4f)
            style = Paint.Style.STROKE
            strokeCap = Paint.Cap.ROUND
        }
    }
}
