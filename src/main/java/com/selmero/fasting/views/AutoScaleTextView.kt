/*
 * Shrinks the text size so the text, measured as one line, fits the view's width inside its
 * paddings, and never goes above the size the view had when it was built. A change of width or of
 * text runs fitText. fitText measures with a private Paint copied from the view's own paint. The
 * lower bound comes from the minTextSize attribute and defaults to 5 pixels.
 */
package com.selmero.fasting.views

import android.content.Context
import android.graphics.Paint
import android.util.AttributeSet
import android.util.TypedValue
import androidx.appcompat.widget.AppCompatTextView
import com.selmero.fasting.R

class AutoScaleTextView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet?
) : AppCompatTextView(context, attrs) {

    private lateinit var paint: Paint
    var minTextSize = 0f
    private var maxTextSize = 0f

    private fun fitText(text: String?, w: Int) {
        if (w > 0) {
            if (text == null || text.isEmpty()) {
                return
            }
            val availWidth = w - paddingLeft - paddingRight
            paint.set(getPaint())
            paint.textSize = maxTextSize
            val currentTextWidth = paint.measureText(text)
            // If the text fits at the largest size, that size is applied directly and the search
            // is skipped.
            if (currentTextWidth <= availWidth) {
                setTextSize(TypedValue.COMPLEX_UNIT_PX, maxTextSize)
                return
            }
            var trySize = 0f
            var min = minTextSize
            var max = maxTextSize
            // This is a binary search between minTextSize and maxTextSize: for a 5 to 40 pixel
            // range the gap halves from 35 to below 0.5 in seven passes. min ends at the largest
            // tried size that measured narrower than availWidth, or stays at minTextSize if none
            // did.
            while (max - min > 0.5f) {
                trySize = (min + max) / 2
                paint.textSize = trySize
                val tryWidth = paint.measureText(text)
                if (tryWidth >= availWidth) {
                    max = trySize
                } else {
                    min = trySize
                }
            }
            setTextSize(TypedValue.COMPLEX_UNIT_PX, min)
        }
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        if (w != oldw) {
            fitText(getText().toString(), w)
        }
    }

    override fun onTextChanged(text: CharSequence, start: Int, lengthBefore: Int, lengthAfter: Int) {
        fitText(text.toString(), width)
    }

    constructor(
        context: Context?) : this(context!!, null)

    companion object {}

    init {
        paint = Paint()
        val ta =
            context.obtainStyledAttributes(attrs, R.styleable.AutoScaleTextViewStyle)
        minTextSize = ta.getDimension(
            R.styleable.AutoScaleTextViewStyle_minTextSize,
            5f
        )
        ta.recycle()
        // Captures the size set by the layout as the upper bound before any fitting changes it.
        maxTextSize = getTextSize()
    }
}
