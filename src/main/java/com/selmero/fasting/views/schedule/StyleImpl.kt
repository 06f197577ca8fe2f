/*
 * Declares the four color themes that schedule cards apply through withStyle.
 */
package com.selmero.fasting.views.schedule

interface StyleImpl {
    fun withStyle(style:Style)
    enum class Style{
        STYLE_PINK,STYLE_BLUE,STYLE_GREEN,STYLE_YELLOW
    }
}
