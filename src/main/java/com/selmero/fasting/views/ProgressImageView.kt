/*
 * Draws an image on a white disc, with a circular progress ring over it that starts at twelve
 * o'clock and sweeps clockwise. Ring color, track color, width and starting progress come from XML
 * attributes. Setting progress redraws the view, while the other properties take effect on the
 * next draw.
 */
package com.selmero.fasting.views

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatImageView
import com.cq.core.extension.dp2pxFloat
import com.selmero.fasting.R

class ProgressImageView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
) : AppCompatImageView(context, attrs, defStyleAttr) {



    var progress: Float = 0f
        set(value) {
            // Only a changed value triggers a redraw.
            if (field == value) {
                field = value
                return
            } else {
                field = value
                invalidate()
            }
        }

    var progressColor: Int = 0
    var progressBgColor: Int = 0
    var progressWidth: Float = 0f
    /**
     * Below 1, the full track is drawn in progressColor at this opacity instead of in
     * progressBgColor.
     */
    var progressAlpha = 1f

    private val paint = Paint(Paint.ANTI_ALIAS_FLAG)

    init {
        val attributes =
            context.obtainStyledAttributes(attrs, R.styleable.ProgressImageView, defStyleAttr, 0)
        progress = attributes.getFloat(R.styleable.ProgressImageView_pi_progress, 0f)
        // A default of 0 means no track is drawn unless progressAlpha is below 1.
        progressBgColor = attributes.getColor(R.styleable.ProgressImageView_pi_progressBgColor, 0)
        progressColor =
            attributes.getColor(R.styleable.ProgressImageView_pi_progressColor, Color.RED)
        progressWidth = attributes.getDimension(
            R.styleable.ProgressImageView_pi_progressWidth,
            context.dp2pxFloat(4f)
        )
        attributes.recycle()
        paint.strokeWidth = progressWidth
        paint.strokeCap = Paint.Cap.ROUND
    }

    override fun onDraw(canvas: Canvas?) {
        paint.color = Color.WHITE
        paint.style = Paint.Style.FILL
        // The disc uses half the width as its radius, and super.onDraw then paints the image over
        // it.
        canvas?.drawCircle(width / 2f, height / 2f, width / 2f, paint)
        super.onDraw(canvas)
        paint.style = Paint.Style.STROKE
        paint.strokeWidth = progressWidth
        // Insetting by half the stroke keeps the ring inside the view bounds.
        val progressHalfWidth = progressWidth / 2f
        if (progressAlpha < 1f) {
            paint.color = progressColor
            // Example: 0.3 gives alpha 76. Alpha is set back to 255 afterwards, and assigning a
            // color resets it anyway.
            paint.alpha = (progressAlpha * 255).toInt()
            canvas?.drawCircle(
                width / 2f,
                height / 2f,
                width / 2f - progressHalfWidth,
                paint
            )
            paint.alpha = 255
        } else if (progressBgColor != 0) {
            paint.color = progressBgColor
            canvas?.drawCircle(
                width / 2f,
                height / 2f,
                width / 2f - progressHalfWidth,
                paint
            )
        }
        paint.color = progressColor
        // Example: progress 0.25 sweeps 90 degrees from -90, ending at three o'clock; the round
        // cap rounds both ends of the arc.
        canvas?.drawArc(
            progressHalfWidth, progressHalfWidth,
            width.toFloat() - progressHalfWidth, height.toFloat() - progressHalfWidth,
            -90f, 360 * progress, false, paint
        )
    }
}
