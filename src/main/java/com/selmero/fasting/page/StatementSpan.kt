/*
 * Character style that draws spanned text at 12 dp, converted to pixels, in a fixed dark colour
 * for the statement screen.
 */
package com.selmero.fasting.page

import android.graphics.Color
import android.text.TextPaint
import android.text.style.CharacterStyle
import com.cq.core.extension.dp2pxFloat

internal class StatementSpan : CharacterStyle() {
    override fun updateDrawState(tp: TextPaint) {
        tp.textSize = dp2pxFloat(12f)
        tp.color = Color.parseColor("#2D0000")
    }
}
