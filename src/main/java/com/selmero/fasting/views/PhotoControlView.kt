/*
 * Turns touches on an image into either a tap or a timed long press, and draws a growing outline
 * while the long press runs. A down event posts message 0 after 300 ms. If it arrives first, the
 * long press begins, reports longAction(true, 0) and posts message 1 five seconds later, which
 * ends the press and reports the elapsed time. Releasing earlier ends the long press with its
 * elapsed time, or reports singleAction if message 0 never came. onSizeChanged builds the rounded
 * outline for each size, and onDraw traces the part of it that matches the elapsed time.
 */
package com.selmero.fasting.views

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Path
import android.graphics.PathMeasure
import android.graphics.RectF
import android.os.Handler
import android.os.Looper
import android.view.MotionEvent
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatImageView
import com.cq.core.extension.dp2pxFloat

class PhotoControlView(context: Context, attributeSet: AttributeSet?) :
    AppCompatImageView(context, attributeSet) {


    /**
     * Called on a release that comes before the long press begins, unless the gesture was
     * cancelled or disableDown was called.
     */
    var singleAction:(()->Unit)? = null
    /**
     * Gets true with 0 when the long press begins, then false with the milliseconds since it began
     * when it ends by release, cancel or reaching the full duration.
     */
    var longAction: ((Boolean, Long) -> Unit)? = null
    /**
     * True only between the long press starting and its end; onDraw draws the outline only while
     * it holds.
     */
    var isLongClick = false

    /**
     * Counted from message 0, not from the down event, and also used to scale the outline
     * progress.
     */
    private val longPressDuration = 5000L
    private var downTime = 0L
    private var longPressStartTime = 0L
    /**
     * Set once message 1 has ended the press, so the later release reports nothing more.
     */
    private var longPressFired = false
    private var downEnabled = true

    /**
     * Silences both callbacks for the rest of the current gesture; the next ACTION_DOWN turns them
     * on again.
     */
    fun disableDown() {
        downEnabled = false
    }

    private fun scheduleLongPress() {
        messageHandler.sendEmptyMessageDelayed(1, longPressDuration)
    }

    /**
     * Drops both pending messages so no callback or redraw runs after the view leaves the window.
     */
    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        messageHandler.removeMessages(0)
        messageHandler.removeMessages(1)
    }

    // 0: the long press starts, 1: the long press has run for its full time
    val messageHandler: Handler by lazy {
        // Runs on the main looper, the same thread that delivers touch events, so the press flags
        // need no locking.
        Handler(Looper.getMainLooper()) {
            when (it.what) {
                0 -> {
                    longPressStartTime = System.currentTimeMillis()
                    isLongClick = true
                    scheduleLongPress()
                    if (downEnabled) {
                        longAction?.invoke(true, 0L)
                    }
                    invalidate()
                }

                1 -> {
                    longPressFired = true
                    isLongClick = false
                    if (downEnabled) {
                        longAction?.invoke(false, System.currentTimeMillis() - longPressStartTime)
                    }
                    invalidate()
                }

            }
            true
        }
    }

    private val mPaint by lazy {
        Paint(Paint.ANTI_ALIAS_FLAG).apply {
            color = Color.WHITE
            strokeWidth = dp2pxFloat(3f)
            style = Paint.Style.STROKE
        }
    }

    override fun onDraw(canvas: Canvas?) {
        super.onDraw(canvas)
        if (isLongClick) {
            // Example: 2500 ms after the start, progress is 2500 / 5000 = 0.5, so the segment runs
            // clockwise from top center to bottom center.
            val ofValue = System.currentTimeMillis() - longPressStartTime
            val progress = ofValue / longPressDuration.toFloat()
            segmentPath.reset()
            mPathMeasure.getSegment(
                0f,
                mPathMeasure.length * progress,
                segmentPath, true
            )
            canvas?.drawPath(segmentPath, mPaint)
            // Requests another frame at once, so the outline keeps growing without a timer for as
            // long as isLongClick stays true.
            invalidate()
        }
    }

    private val path = Path()
    private val segmentPath = Path()
    private val mRect by lazy { RectF() }
    private val mPathMeasure by lazy { PathMeasure() }
    /**
     * Used as the size of each corner's arc oval, so the drawn corners have half this radius.
     */
    private val cornerRadius = dp2pxFloat(20f)

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        mRect.set(0f, 0f, w.toFloat(), h.toFloat())
        // Keeps the outline 17 horizontally and 11 vertically inside the view edges, scaled by
        // dp2pxFloat.
        mRect.inset(dp2pxFloat(17f), dp2pxFloat(11f))
        path.reset()
        // Starts at top center and goes clockwise. Each straight line ends where the next arc's
        // oval begins, cornerRadius / 2 from the corner.
        path.moveTo(mRect.centerX(), mRect.top)
        path.lineTo(mRect.right - cornerRadius / 2, mRect.top)
        path.arcTo(
            mRect.right - cornerRadius,
            mRect.top, mRect.right, mRect.top + cornerRadius,
            -90f, 90f, false
        )
        path.lineTo(mRect.right, mRect.bottom - cornerRadius / 2)
        path.arcTo(
            mRect.right - cornerRadius,
            mRect.bottom - cornerRadius,
            mRect.right, mRect.bottom, 0f, 90f, false
        )

        path.lineTo(mRect.left + cornerRadius / 2, mRect.bottom)
        path.arcTo(
            mRect.left,
            mRect.bottom - cornerRadius,
            mRect.left + cornerRadius,
            mRect.bottom, 90f, 90f, false
        )


        path.lineTo(mRect.left, mRect.top + cornerRadius / 2)
        path.arcTo(
            mRect.left, mRect.top,
            mRect.left + cornerRadius, mRect.top + cornerRadius,
            180f, 90f, false
        )

        // Returning to the start point makes progress 1 draw the whole loop.
        path.lineTo(mRect.centerX(), mRect.top)

        mPathMeasure.setPath(path, false)
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        when (event.action) {
            MotionEvent.ACTION_DOWN -> {
                isPressed = true
                isLongClick = false
                longPressFired = false
                downEnabled = true
                downTime = System.currentTimeMillis()
                // Clears a pending start left from an earlier press before posting the 300 ms
                // delay after which this press counts as long.
                messageHandler.removeMessages(0)
                messageHandler.sendEmptyMessageDelayed(0, 300)
            }

            MotionEvent.ACTION_MOVE -> {
                // moving keeps the current press going
            }

            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                isPressed = false
                if (longPressFired) {
                    return true
                }
                // A cancel can end a long press but never counts as a tap.
                val released = event.action == MotionEvent.ACTION_UP
                if (isLongClick) {
                    if (downEnabled) {
                        longAction?.invoke(
                            false,
                            System.currentTimeMillis() - longPressStartTime
                        )
                    }
                } else {
                    if (downEnabled && released) {
                        singleAction?.invoke()
                    }
                }
                isLongClick = false
                invalidate()
                // Removing both messages stops a long press from starting or finishing after the
                // release.
                messageHandler.removeMessages(0)
                messageHandler.removeMessages(1)
            }
        }
        // Consumes every event so the view keeps receiving the rest of the gesture.
        return true
    }
}
