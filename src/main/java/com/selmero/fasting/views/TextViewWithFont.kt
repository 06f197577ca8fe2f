/*
 * TextView that applies one of two app text appearances at construction, chosen from the
 * android:textStyle attribute.
 */
package com.selmero.fasting.views

import android.content.Context
import android.os.Build
import android.util.AttributeSet
import android.widget.TextView
import androidx.core.content.res.use
import com.selmero.fasting.R.styleable
import com.selmero.globleFasting.R

open class TextViewWithFont : TextView {
    @JvmOverloads
    constructor(
        context: Context,
        attributeSet: AttributeSet? = null,
        style: Int? = null,
    ) : super(context, attributeSet, style ?: 0) {
        context.obtainStyledAttributes(attributeSet, styleable.TextAppearance).use {
            // android:textStyle selects the font: 1 applies the bold text style, and any other
            // value applies the middle style.
            val font = it.getInt(styleable.TextAppearance_android_textStyle, 0)
            val textAppearance = if (font == 1) R.style.text_bold else R.style.text_middle
            // The one-argument setTextAppearance needs API 23; older devices use the overload that
            // takes a Context. Because the appearance is applied after super, attributes it
            // defines replace the same ones set in the layout.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                setTextAppearance(textAppearance)
            } else {
                setTextAppearance(context, textAppearance)
            }

        }
    }
}
