/*
 * Draws a 270-degree ring that fills as a fasting schedule elapses, and places body-state icons
 * along it while fasting. bindData stores a FastingPlane, and freshState turns the time since its
 * scheduleStartTime into a fraction of totalTime, which setProgress either animates or applies at
 * once. onSizeChanged must run before drawing, because it sizes circleRadius and circleRectF. Each
 * onDraw rebuilds thumbList, which onTouchEvent hit-tests to report taps through
 * thumbClickListener. An outside thumbImg is moved over the currently active state and loaded with
 * that state's gif.
 */
package com.selmero.fasting.views

import android.annotation.SuppressLint
import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.ColorMatrix
import android.graphics.ColorMatrixColorFilter
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.Rect
import android.graphics.RectF
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.view.animation.DecelerateInterpolator
import android.widget.ImageView
import androidx.core.content.ContextCompat
import coil.request.ImageRequest
import com.cq.core.extension.dp2px
import com.cq.core.extension.dp2pxFloat
import com.cq.core.extension.gifImageLoader
import com.selmero.fasting.R
import com.selmero.fasting.bean.schedule.FastingPlane
import com.selmero.fasting.utils.BodyStateData
import com.selmero.fasting.utils.BodyStateUtils
import java.util.concurrent.TimeUnit
import kotlin.math.abs
import kotlin.math.cos
import kotlin.math.max
import kotlin.math.sin

class TimeProgressRateView(context: Context, attrs: AttributeSet?) : View(context, attrs) {

    private var plane: FastingPlane? = null
    /**
     * Fraction of the arc drawn so far, capped at 1 by setProgress and written on each frame by
     * progressAnim.
     */
    private var progress = 0f
    /**
     * Moved by translation so its centre sits on the active thumb, in this view's coordinates; it
     * is left alone unless VISIBLE.
     */
    var thumbImg: ImageView? = null
    var unScheduleIndicator: View? = null

    /**
     * Set on ACTION_DOWN and consumed on the following ACTION_UP.
     */
    private var pressedThumb: ThumbData? = null
    var thumbClickListener: ((ThumbData) -> Unit)? = null

    /**
     * Last state whose gif was requested, so a new request is made only when the active state
     * changes.
     */
    private var bodyState: BodyStateData? = null
    private val progressAnim by lazy {
        ValueAnimator().apply {
            interpolator = DecelerateInterpolator()
            addUpdateListener {
                progress = it.animatedValue as Float
                invalidate()
            }
        }
    }


    /**
     * 半径和圆弧弧度
     */
    private var circleRadius = 0f
    private var strokeWidth = context.dp2pxFloat(20f)
    /**
     * Half the side of a thumb square: both the background and the hit box extend thumbSize from
     * the centre, so 20dp gives a 40dp square.
     */
    private var thumbSize = context.dp2px(20f)
    private val circleRectF by lazy {
        RectF()
    }

    private val circleInset by lazy {
        context.dp2pxFloat(20f)
    }

    /**
     * 圆弧背景颜色
     */
    private val circleBgColor: Int by lazy {
        resources.getColor(com.selmero.globleFasting.R.color.fasting_outer_line_color)
    }

    private val eatColor by lazy {
        ContextCompat.getColor(context, com.selmero.globleFasting.R.color.fasting_eat)
    }
    private val fastingColor by lazy {
        ContextCompat.getColor(context, com.selmero.globleFasting.R.color.fasting_normal)
    }
    private val overtimeColor by lazy {
        ContextCompat.getColor(context, com.selmero.globleFasting.R.color.fasting_overtime)
    }

    /**
     * 圆弧画笔
     */
    private val circlePaint = Paint(Paint.ANTI_ALIAS_FLAG)

    /**
     * 圆弧绘制完成的画笔
     */
    private val progressPaint = Paint(Paint.ANTI_ALIAS_FLAG)

    // 一个图片绘制的画笔
    private val bitmapPaint = Paint(Paint.ANTI_ALIAS_FLAG)

    // 剪头图片
    private val arrowBitmap by lazy {
        BitmapFactory.decodeResource(resources, com.selmero.globleFasting.R.mipmap.ic_eat_arrow_jt)
    }


    /**
     * Canvas angles run clockwise from three o'clock, so -225 is the lower left; the arc ends at
     * 45 (lower right), leaving a 90-degree gap at the bottom.
     */
    private val startAngle = -225f // 起始角度

    private val sweepAngle = 270f

    // Grayscale filter for body states that have not been reached yet
    private val ashFilter by lazy {
        val cm = ColorMatrix()
        cm.setSaturation(0f)
        return@lazy ColorMatrixColorFilter(cm)
    }

    /**
     * Centres of the thumbs drawn in the last pass, used for hit testing.
     */
    private val thumbList = arrayListOf<ThumbData>()


    private val hourMillis = TimeUnit.HOURS.toMillis(1)


    // Point on the circle at the given angle, measured from the start angle
    private fun pointX(toAngle: Float): Float {
        // Adding startAngle makes angle 0 the start of the arc; for example, 270 maps to 45
        // degrees, the arc's end.
        return (circleRectF.centerX() + cos(Math.PI * (toAngle + startAngle) / 180) * circleRadius).toFloat()
    }

    private fun pointY(toAngle: Float): Float {
        return (circleRectF.centerY() + sin(Math.PI * (toAngle + startAngle) / 180) * circleRadius).toFloat()
    }


    /**
     * Each of the first four body states sits at an angle proportional to its start hour within
     * totalTime, so the shared list must hold at least four entries.
     */
    private fun drawThumbs(canvas: Canvas) {
        thumbList.clear()
        val plane = plane ?: return
        val totalTime = plane.totalTime
        val hours = plane.pastTime() * 1f / TimeUnit.HOURS.toMillis(1)
        for (i in 0..3) {
            BodyStateUtils.instance.list[i].apply {
                // Example: start 12h in a 16h plan gives 270 * 12 / 16 = 202.5 degrees; a start
                // past totalTime is clamped to the arc end.
                val dstAngle = (sweepAngle * (start * hourMillis) / totalTime).coerceAtMost(sweepAngle)
                drawThumb(canvas, hours, pointX(dstAngle), pointY(dstAngle), BodyStateUtils.instance.list[i])
            }
        }
        // From 18 hours on, the state that contains the current hour is drawn as well; if none
        // matches, nothing more is drawn.
        if (hours >= 18) {
            val thisHourStateData = BodyStateUtils.instance.findHourStateData(hours) ?: return
            thisHourStateData.apply {
                val dstAngle = (sweepAngle * start * hourMillis / totalTime).coerceAtMost(sweepAngle)
                drawThumb(canvas, hours, pointX(dstAngle), pointY(dstAngle), this)
            }
        }
    }

    private fun drawBackgroundArc(canvas: Canvas) {
        canvas.drawArc(circleRectF, startAngle, sweepAngle, false, circlePaint)
    }


    /**
     * Overtime colour takes precedence in both the fasting and eating modes. plane is dereferenced
     * without a check, so this is only called from onDraw after plane has been checked.
     */
    private fun drawProgressArc(canvas: Canvas) {
        val sweep = (progress.coerceAtMost(1f)) * sweepAngle
        if (plane!!.isFasting) {
            if (plane!!.isOutTime) {
                progressPaint.color = overtimeColor
            } else {
                progressPaint.color = fastingColor
            }
            canvas.drawArc(circleRectF, startAngle, sweep, false, progressPaint)
        } else {
            if (plane!!.isOutTime) {
                progressPaint.color = overtimeColor
                canvas.drawArc(circleRectF, startAngle, sweep, false, progressPaint)
            } else {
                progressPaint.color = eatColor
                canvas.drawArc(circleRectF, startAngle, sweep, false, progressPaint)
            }
        }

    }


    private val bitmapMatrix by lazy {
        Matrix()
    }

    private val bodyStateBg by lazy {
        resources.getDrawable(com.selmero.globleFasting.R.mipmap.fasting_timer_progress_icon_bg)
    }

    private val tempRect by lazy {
        Rect()
    }


    /**
     * Draws the background drawable, then the state bitmap centred on (x, y). The active state
     * gets no bitmap and moves thumbImg instead; passed states are drawn in full, and future ones
     * in greyscale at alpha 120. A null bitmap returns before the thumb is recorded for touches.
     */
    private fun drawThumb(canvas: Canvas, hours: Float, x: Float, y: Float, state: BodyStateData?) {
        state ?: return
        tempRect.set(x.toInt(), y.toInt(), x.toInt(), y.toInt())
        tempRect.inset(-thumbSize, -thumbSize)
        bodyStateBg.bounds = tempRect
        bodyStateBg.draw(canvas)

        // The paint is shared, so the filter and alpha left by a greyed thumb must be cleared
        // first.
        bitmapPaint.colorFilter = null
        bitmapPaint.alpha = 255
        val srcBitmap = state.loadBitmap() ?: return
        val left = (x - srcBitmap.width / 2)
        val top = (y - srcBitmap.height / 2)
        // Translating centres the bitmap on (x, y), and scaling about (x, y) keeps it centred.
        // Example: thumbSize 60px with a 90px-wide bitmap gives factor 72 / 90 = 0.8.
        bitmapMatrix.setTranslate(x - srcBitmap.width / 2, y - srcBitmap.height / 2)
        val factor = (thumbSize * 1.2f) / srcBitmap.width
        bitmapMatrix.postScale(factor, factor, x, y)


        if (state.isHourIn(hours)) {
            if (thumbImg != null && thumbImg?.visibility == View.VISIBLE) {
                thumbImg!!.translationX = (x - thumbImg!!.width / 2)
                thumbImg!!.translationY = (y - thumbImg!!.height / 2)
                if (state != bodyState) {
                    bodyState = state
                    thumbImg?.apply {
                        gifImageLoader.enqueue(ImageRequest.Builder(context).data(state.gifId).target(this).build())
                    }
                }
            }
        } else if (state.end <= hours) {
            canvas.drawBitmap(srcBitmap, bitmapMatrix, bitmapPaint)
        } else {
            bitmapPaint.alpha = 120
            bitmapPaint.colorFilter = ashFilter
            canvas.drawBitmap(srcBitmap, bitmapMatrix, bitmapPaint)
        }
        thumbList.add(ThumbData(x, y, position = state.index))
    }


    /**
     * Uses square hit boxes of plus or minus thumbSize with inclusive edges; the first match in
     * drawing order wins.
     */
    private fun findThumbAt(mX: Float, mY: Float): ThumbData? {
        try {
            for (thumb in thumbList) {
                val left = thumb.x - thumbSize
                val right = thumb.x + thumbSize
                if (mX > right || mX < left)
                    continue
                val top = thumb.y - thumbSize
                val bottom = thumb.y + thumbSize
                if (mY > bottom || mY < top)
                    continue
                return thumb
            }
            return null
        } catch (e: Exception) {
            return null
        }
    }


    override fun onDraw(canvas: Canvas?) {
        super.onDraw(canvas)
        canvas ?: return
        plane ?: return
        drawBackgroundArc(canvas)
        drawProgressArc(canvas)
        // Thumbs are redrawn, and thumbList rebuilt, only while fasting.
        if (plane!!.isFasting) {
            drawThumbs(canvas)
        }

    }

    /**
     * -1 lies outside the reachable range, so the first call always goes through.
     */
    private var lastProgress = -1f
    private fun setProgress(target: Float) {
        val p = target.coerceAtMost(1f)
        if (p == lastProgress) {
            return
        }
        lastProgress = p
        if (progressAnim.isRunning) {
            progressAnim.cancel()
        }
        // Only forward jumps above 0.05 are animated, at 1500ms for a full arc and at least 400ms.
        // Example: 0.2 to 0.8 takes 900ms, while a jump of 0.1 gives 150ms, so 400ms is used.
        // Smaller or backward changes apply at once.
        val diff = lastProgress - progress
        if (diff > 0.05) {
            progressAnim.setFloatValues(progress, lastProgress)
            progressAnim.duration = max((abs(diff) * 1500).toLong(), 400L)
            progressAnim.start()
        } else {
            progress = lastProgress
            invalidate()
        }
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        // Radius comes from the height alone, less padding, half the stroke and the inset.
        // Example: h=600, no padding, stroke 40 and inset 40 give 300 - 20 - 40 = 240.
        circleRadius = (h.toFloat() - paddingTop - paddingBottom) / 2 - strokeWidth / 2 - circleInset

        // A zero-size rect at the view centre, grown by the radius on every side.
        circleRectF.set(w.toFloat() / 2, h.toFloat() / 2, w.toFloat() / 2, h.toFloat() / 2)
        circleRectF.inset(-circleRadius, -circleRadius)
    }


    init {
        val typeArray = context.obtainStyledAttributes(attrs, R.styleable.TimeProgressRateView)
        // Overrides the dp default with the rateStrokeWidth attribute, or 0 if absent. The
        // paints below must be configured after this.
        strokeWidth = typeArray.getDimension(R.styleable.TimeProgressRateView_rateStrokeWidth, 0f)
        typeArray.recycle()
        // Round caps give both ends of the arc rounded tips.
        circlePaint.color = circleBgColor
        circlePaint.style = Paint.Style.STROKE
        circlePaint.strokeWidth = strokeWidth
        circlePaint.strokeCap = Paint.Cap.ROUND
        progressPaint.color = eatColor
        progressPaint.strokeWidth = strokeWidth
        progressPaint.style = Paint.Style.STROKE
        progressPaint.strokeCap = Paint.Cap.ROUND
    }


    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(event: MotionEvent?): Boolean {
        // DOWN is consumed only on a thumb, so that the matching UP arrives here; the listener
        // then fires wherever the finger lifts.
        when (event?.action) {
            MotionEvent.ACTION_DOWN -> {
                pressedThumb = findThumbAt(event!!.x, event.y)
                if (pressedThumb != null)
                    return true
            }
            MotionEvent.ACTION_UP -> {
                if (pressedThumb != null) {
                    thumbClickListener?.invoke(pressedThumb!!)
                    pressedThumb = null
                    return true
                }
            }
        }

        return super.onTouchEvent(event)
    }

    /**
     * Progress and thumbs follow the new plan straight away.
     */
    fun bindData(data: FastingPlane) {
        plane = data
        resetState()
        freshState()
    }

    private fun resetState() {
    }

    /**
     * Must be called again for the ring to advance. Example: 4h into a 16h plan gives 0.25.
     */
    fun freshState() {
        plane?.apply {
            val cur = System.currentTimeMillis() - scheduleStartTime
            setProgress(cur * 1f / totalTime)
        }
        invalidate()
    }

    fun getCurrentBodyStateIndex(): Int {
        // Returns 0 until a state has become active and been recorded.
        return bodyState?.index ?: 0
    }


    /**
     * Centre of a drawn thumb and the index of its body state.
     */
    data class ThumbData(val x: Float, val y: Float, val position: Int)
}
