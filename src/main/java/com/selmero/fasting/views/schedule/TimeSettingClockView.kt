/*
 * Draws a 24-hour dial where a sector starting at startTime and spanning duration minutes shows
 * the ring drawable clipped to a wedge, with start and end markers at its two edges. A touch that
 * lands in the outer 30dp band of that sector starts a drag. Each move measures the signed angle
 * from the down point around the center, stores it in touchAngle and reports a provisional start
 * minute to the listener. onDraw adds touchAngle as an extra rotation. When the drag ends, the
 * angle is folded into startTime and touchAngle goes back to zero.
 */
package com.selmero.fasting.views.schedule

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Path
import android.graphics.Point
import android.graphics.Rect
import android.graphics.RectF
import android.graphics.Region
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import com.cq.core.extension.dp2px
import com.cq.core.extension.dp2pxFloat
import com.selmero.globleFasting.R
import java.util.concurrent.TimeUnit
import kotlin.math.acos
import kotlin.math.max
import kotlin.math.min
import kotlin.math.sqrt

class TimeSettingClockView(context: Context, attributeSet: AttributeSet?) :
    View(context, attributeSet) {

    /**
     * 圆环样式 画布的背景
     */
    private var ringDrawable: Drawable? = null

    /**
     * 开始按钮样式
     */
    private var startDrawable: Drawable? = null

    /**
     * 结束按钮 样式
     */
    private var endDrawable: Drawable? = null

    /**
     * 开始时间 单位是 分钟
     */
    private var startTime = 0L

    /**
     * 拖动时的旋转角度
     */
    private var touchAngle = 0F

    /**
     * 时间变化 监听
     */
    private var onTimeChangeListener: ((startTime: Long, duration: Long, isTouching: Boolean) -> Unit)? =
        null


    /**
     * 手指是否按下
     */
    private var dragging = false

    /**
     * 圆环背景样式
     */
    private val ringDrawableDefault by lazy { resources.getDrawable(R.mipmap.img_clock_ring_pink) }

    /**
     * 开始按钮背景样式
     */
    private val startDrawableDefault by lazy { resources.getDrawable(R.mipmap.img_clock_start_pink) }

    /**
     * 结束按钮背景样式
     */
    private val endDrawableDefault by lazy { resources.getDrawable(R.mipmap.img_clock_end_pink) }


    /**
     * 一天有多少分钟
     */
    private val dayMinutes = TimeUnit.HOURS.toMinutes(24)

    /**
     * 时间间隔 默认是3个小时
     */
    private var duration = 180L

    /**
     * 绘制背景使用的
     */
    private val clipPath by lazy { Path() }

    /**
     * 位置相关
     */

    private var touchPoint: Point = Point()
    /**
     * Set in onSizeChanged; angleOf measures every drag angle around this point.
     */
    private var center: Point = Point()
    /**
     * These paths, rects and regions are reused on each touch and draw instead of being allocated
     * anew.
     */
    private val sectorPath = Path()
    private val innerSectorPath = Path()
    private val drawBounds = Rect()
    private val ovalBounds = RectF()
    /**
     * Shrinks the ring oval in onDraw so the clipped wedge stays inside the view edges.
     */
    val insetRing by lazy { context.dp2pxFloat(2.5f) }


    private val sectorRegion = Region()
    private val innerRegion = Region()
    private val resultRegion = Region()


    val testPaint by lazy {
        Paint(Paint.ANTI_ALIAS_FLAG).apply {
            color = Color.RED
            alpha = 155
            style = Paint.Style.FILL
        }
    }
    /**
     * Builds one wedge over the full oval and one over the oval inset by 30dp, then subtracts the
     * inner from the outer. Only the outer band of the sector accepts a drag. The arc start
     * divides minutes times 360 by dayMinutes and subtracts 90, so minute 0 sits at 12 o'clock.
     * For example, startTime 360 gives 90 - 90 = 0, which is 3 o'clock.
     */
    private fun isInSector(x: Int, y: Int): Boolean {
        //上个扇形的角度
        val startSweepAngle = (startTime) * 360f
        val sweepAngle = (duration) * 360f / dayMinutes
        ovalBounds.set(0f, 0f, width.toFloat(), height.toFloat())
        sectorPath.reset()
        sectorPath.moveTo(width / 2f, height / 2f)
        sectorPath.addArc(ovalBounds, startSweepAngle / dayMinutes - 90, sweepAngle);
        sectorPath.lineTo(width / 2f, height / 2f)
        sectorPath.close()

        ovalBounds.inset(context.dp2pxFloat(30f), context.dp2pxFloat(30f))
        innerSectorPath.reset()
        innerSectorPath.moveTo(width / 2f, height / 2f)
        innerSectorPath.addArc(ovalBounds, startSweepAngle / dayMinutes - 90, sweepAngle)
        innerSectorPath.lineTo(width / 2f, height / 2f)
        innerSectorPath.close()
        // Restores the full bounds that the inset above changed.
        ovalBounds.set(0f, 0f, width.toFloat(), height.toFloat())

        resultRegion.setEmpty()
        sectorRegion.setEmpty()
        // Region.setPath needs a clip region, so this region covers the whole view.
        sectorRegion.set(0, 0, width, height)
        resultRegion.setPath(sectorPath, sectorRegion)
        innerRegion.setEmpty()
        innerRegion.setPath(innerSectorPath, sectorRegion)
        resultRegion.op(innerRegion, Region.Op.DIFFERENCE)
        return resultRegion.contains(x, y)


    }

    /**
     * Uses the law of cosines on the vectors from the center to the down point and to (x, y). The
     * sign comes from their cross product, so the result lies in [-180, 180] and is positive for
     * clockwise motion on screen. Example: center (100,100), down (200,100), current (100,200)
     * gives a cosine of 0 and a cross product of 10000, so the result is +90.
     */
    private fun angleOf(x: Double, y: Double): Float {
        val a: Float = (touchPoint.x - center.x).toFloat()
        val b: Float = (touchPoint.y - center.y).toFloat()
        val c: Float = (x - center.x).toFloat()
        val d: Float = (y - center.y).toFloat()

        // The product of the two radii.
        val radiusProduct = sqrt((a * a + b * b).toDouble()) * sqrt((c * c + d * d).toDouble())
        val isClockwise = (touchPoint.x - center.x) * (y - center.y) - (touchPoint.y - center.y) *
                (x - center.x) > 0
        var cos: Double =
            ((a * a + b * b) + (c * c + d * d) - ((x - touchPoint.x) * (x - touchPoint.x) + (y - touchPoint.y) * (y - touchPoint.y))) / (2 * radiusProduct)

        // Rounding can push the cosine just past ±1, where acos would return NaN.
        cos = min(cos, 1.0)
        cos = max(cos, -1.0)
        val acos = acos(cos)
        if (isClockwise) {
            return Math.toDegrees(acos).toFloat()
        } else {
            return (-(Math.toDegrees(acos))).toFloat()
        }


    }

    override fun onDraw(canvas: Canvas?) {
        super.onDraw(canvas)
        if (canvas == null) {
            return
        }
        // The -90 moves minute 0 to the top of the dial; with touchAngle 0 this is -90.
        val touchDiff = (touchAngle - 90) % 360
        // Converts minutes to degrees: 360 minutes becomes 90.
        val startSweepAngle = (startTime) * 360f / dayMinutes
        val sweepAngle = (duration) * 360f / dayMinutes

        // The wedge is built around the origin, from 0 to sweepAngle. The canvas is then
        // translated to the center and rotated to the start angle, so the same path serves any
        // start time.
        ovalBounds.set(0f, 0f, width.toFloat(), height.toFloat())
        ovalBounds.inset(insetRing, insetRing)
        ovalBounds.offset(-width / 2f, -height / 2f)
        clipPath.reset()
        clipPath.moveTo(0f, 0f)
        clipPath.arcTo(ovalBounds, 0f, sweepAngle, false)
        clipPath.close()

        canvas.save()
        canvas.translate(width / 2f, height / 2f)
        canvas.rotate(startSweepAngle + touchDiff)
        canvas.clipPath(clipPath)

        (ringDrawable ?: ringDrawableDefault).apply {
            // Gives the ring the same centered oval, so only the wedge part of it shows.
            setBounds(
                ovalBounds.left.toInt(),
                ovalBounds.top.toInt(),
                ovalBounds.right.toInt(),
                ovalBounds.bottom.toInt()
            )
            draw(canvas)
        }
        canvas.restore()

        // 开始和结束按钮离圆心的距离
        val startMarkerRadius =
            (width / 2f - context.dp2px(14f)).toInt()

        // draw start
        (startDrawable ?: startDrawableDefault).apply {
            // Insetting an empty rect by negative half sizes centers the drawable on the origin.
            drawBounds.set(0, 0, 0, 0)
            drawBounds.inset(-intrinsicWidth / 2, -intrinsicHeight / 2)
            setBounds(drawBounds)
            canvas.save()
            // Translate, rotate to the edge angle, then push out along x by the marker radius. The
            // opposite rotation keeps the icon upright.
            canvas.translate(width / 2f, height / 2f)
            canvas.rotate(startSweepAngle + touchDiff)
            canvas.translate(startMarkerRadius * 1f, 0f)
            canvas.rotate(-(startSweepAngle + touchDiff))
            draw(canvas)
            canvas.restore()
        }

        // draw end
        (endDrawable ?: endDrawableDefault).apply {
            drawBounds.set(0, 0, 0, 0)
            drawBounds.inset(-intrinsicWidth / 2, -intrinsicHeight / 2)
            setBounds(drawBounds)
            canvas.save()
            canvas.translate(width / 2f, height / 2f)
            // The end marker sits sweepAngle degrees past the start marker.
            canvas.rotate(startSweepAngle + sweepAngle + touchDiff)
            canvas.translate(startMarkerRadius * 1.0f, 0f)
            canvas.rotate(-(startSweepAngle + sweepAngle + touchDiff))
            draw(canvas)
            canvas.restore()
        }

    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        // angleOf depends on this center, so drags use the current size.
        center.set(w / 2, height / 2)

    }


    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(event: MotionEvent): Boolean {
        // The down point is recorded on every press, since each move angle is measured from it and
        // not from the previous move.
        val action = event.action
        val x = event.x.toInt()
        val y = event.y.toInt()
        if (action == MotionEvent.ACTION_DOWN) {
            dragging = isInSector(x, y)
            touchPoint.set(x, y)
            if (dragging) {
                // Stops a scrolling parent from taking the gesture once a drag has begun.
                parent.requestDisallowInterceptTouchEvent(true)
                return true
            }
        }
        if (dragging && action == MotionEvent.ACTION_MOVE) {
            val angle = angleOf(x.toDouble(), y.toDouble()).toInt()
            // Maps the signed angle to [0, 360): -30 becomes 330.
            touchAngle = (360f + angle) % 360
            // 90 degrees adds 360 minutes; the listener value is then wrapped into one day.
            val time = startTime + (touchAngle / 360f * dayMinutes).toInt()
            onTimeChangeListener?.invoke(time % dayMinutes, duration, true)
            invalidate()
            return true
        } else if (dragging) {
            startTime += (touchAngle / 360f * dayMinutes).toInt()
            touchAngle = 0f;
            dragging = false;
            return true
        }
        return super.onTouchEvent(event)
    }

    fun setOnTimeChangeListener(listener: ((startTime: Long, duration: Long, isTouching: Boolean) -> Unit)?) {
        onTimeChangeListener = listener
    }

    /**
     * Until this is called, onDraw falls back to the default pink drawables.
     */
    fun setStyle(ringRes: Int, startRes: Int, endRes: Int) {
        ringDrawable = resources.getDrawable(ringRes)
        startDrawable = resources.getDrawable(startRes)
        endDrawable = resources.getDrawable(endRes)
        invalidate()
    }

    fun setTime(startMinute: Long, durationMinutes: Long) {
        startTime = startMinute
        duration = durationMinutes
        invalidate()
        // Reports with isTouching false so listeners can tell programmatic changes from drags.
        onTimeChangeListener?.invoke(startMinute, duration, false)
    }
}
