/*
 * Draws a horizontal progress track with a draggable thumb and reports value changes through one
 * callback. onSizeChanged lays the track out between side paddings. onDraw clips the progress
 * drawable at the point matching progress / maxValue and centres the thumb there, and touches map
 * x back to a value.
 */
package com.selmero.fasting.views

import android.content.Context
import android.graphics.Canvas
import android.graphics.Rect
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import com.cq.core.extension.dp2px
import com.selmero.globleFasting.R

/**
 * 自定义短视频进度条
 */
class VideoPlaySeekBar(context: Context, attributeSet: AttributeSet?) : View(context, attributeSet) {

    var progress: Int = 0
        set(value) {
            if (field == value) return
            field = value
            invalidate()
            // Any change, from code or from touch, reports false here, so a touch that changes the
            // value reaches the listener twice: first with false, then with true.
            seekBarChangeListener?.invoke(false, value)
        }
    var seekBarChangeListener: ((touch: Boolean, value: Int) -> Unit)? = null
    var maxValue: Int = 100
        set(value) {
            if (field == value) return
            field = value
            invalidate()
        }
    var enableControl = true
        set(value) {
            if (field == value) return
            field = value
            invalidate()
        }
    val thumble: Drawable by lazy { resources.getDrawable(R.mipmap.video_play_seek_bar_thumb) }
    val progressBg: Drawable by lazy { resources.getDrawable(R.drawable.video_save_progress_bg) }
    val progressDrawable: Drawable by lazy { resources.getDrawable(R.drawable.video_save_progress) }
    /**
     * Read only in onSizeChanged, so a new value takes effect at the next size change.
     */
    var progressPadding = dp2px(8F)
    private val bounds = Rect()
    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        progressBg.draw(canvas)
        canvas.save()
        // With width 300 and 24-pixel padding the track runs from 24 to 276, so progress 50 of 100
        // puts the edge at 24 + 0.5 * 252 = 150.
        val currentProgress = (bounds.left + (progress.toFloat() / maxValue * bounds.width())).toInt()
        canvas.clipRect(0, 0, currentProgress, height)
        progressDrawable.draw(canvas)
        canvas.restore()

        if (enableControl) {
            canvas.save()
            canvas.translate(currentProgress.toFloat(), bounds.centerY().toFloat())
            thumble.draw(canvas)
            canvas.restore()
        }
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        // Shared track area used by drawing and by touch mapping, so both agree on where a value
        // sits.
        bounds.set(0, 0, w, h)
        bounds.inset(progressPadding, 0)
        progressBg.setBounds(bounds.left, bounds.centerY() - progressBg.intrinsicHeight / 2, bounds.right, bounds.centerY() + progressBg.intrinsicHeight / 2)
        progressDrawable.setBounds(bounds.left, bounds.centerY() - progressDrawable.intrinsicHeight / 2, bounds.right, bounds.centerY() + progressDrawable.intrinsicHeight / 2)
        //thumble以原点为中心,边长与控件高度一致
        val thumbWidth = h / 2
        thumble.setBounds(-thumbWidth, -thumbWidth, thumbWidth, thumbWidth)
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        if (enableControl) {
            // Every touch event, whether down, move or up, sets the value; x 150 on the track
            // above gives (150 - 24) / 252 * 100 = 50, and positions past either end clamp to 0 or
            // maxValue.
            progress = ((event.x - bounds.left) / bounds.width() * maxValue).toInt().coerceIn(0, maxValue)
            seekBarChangeListener?.invoke(true, progress)
            // Consuming the down event keeps the move events coming.
            return true
        }
        return super.onTouchEvent(event)
    }
}
