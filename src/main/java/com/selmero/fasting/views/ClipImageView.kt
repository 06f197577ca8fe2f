package com.selmero.fasting.views

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Canvas
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatImageView

/**
 * An image that can be revealed from left to right: startClipAnimation widens the visible part
 * from nothing to the full width, then calls the end block.
 */
class ClipImageView(context: Context, attrs: AttributeSet?) : AppCompatImageView(context, attrs) {

    private var clipProgress = 1f

    fun startClipAnimation(duration: Long, end: (() -> Unit)? = null) {
        ValueAnimator.ofFloat(0f, 1f).apply {
            this.duration = duration
            addUpdateListener {
                clipProgress = it.animatedValue as Float
                invalidate()
            }
            addListener(object : AnimatorListenerAdapter() {
                override fun onAnimationEnd(animation: Animator) {
                    end?.invoke()
                }
            })
            start()
        }
    }

    override fun onDraw(canvas: Canvas) {
        canvas.save()
        canvas.clipRect(0f, 0f, width * clipProgress, height.toFloat())
        super.onDraw(canvas)
        canvas.restore()
    }
}
