/*
 * Reveals a drawable from the left in proportion to a progress value, by clipping the canvas to
 * that fraction of the width. It uses a drawable from the progressDrawable attribute or from
 * setProgressDrawable when one is present, and otherwise a built-in mask drawable. Both are sized
 * to the full view.
 */
package com.selmero.fasting.views

import android.content.Context
import android.graphics.Canvas
import android.graphics.Rect
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.View
import com.selmero.fasting.R

class SavingProgress(context: Context, attributeSet: AttributeSet?) : View(context, attributeSet) {

    private val maskView: Drawable by lazy {
        resources.getDrawable(com.selmero.globleFasting.R.drawable.download_mask)
    }

    private val bounds = Rect()
    private var progressDrawable: Drawable? = null

    init {
        val array = context.obtainStyledAttributes(attributeSet, R.styleable.SavingProgress)
        val pDrawable = array.getDrawable(R.styleable.SavingProgress_progressDrawable)
        progressDrawable = pDrawable
        array.recycle()

    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        canvas.save()
        // Progress is a fraction of the width, so 0.4 on a 200 px view clips at 80 px, and 0 shows
        // nothing.
        canvas.clipRect(0f, 0f, width * progress, height.toFloat())
        if (progressDrawable != null) {
            // Bounds are reapplied on each draw so that a drawable passed in later through
            // setProgressDrawable also fills the view.
            progressDrawable?.bounds = bounds
            progressDrawable?.draw(canvas)
        } else {
            maskView.draw(canvas)
        }
        canvas.restore()
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        bounds.set(0, 0, w, h)
        maskView.setBounds(0, 0, w, h)
    }

    private var progress = 0f

    fun getProgress() = progress

    fun setProgress(value: Float) {
        progress = value
        invalidate()
    }

    fun setProgressDrawable(drawable: Drawable?) {
        progressDrawable = drawable
        invalidate()
    }
}
