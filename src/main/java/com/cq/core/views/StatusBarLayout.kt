package com.cq.core.views

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout
import com.cq.core.extension.getStatusBarHeight

/**
 * A frame whose top padding grows by the status bar height, so its content starts below the bar
 * when the window draws behind it.
 */
open class StatusBarLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
    FrameLayout(context, attrs, defStyleAttr) {

    init {
        setPadding(paddingLeft, paddingTop + getStatusBarHeight(), paddingRight, paddingBottom)
    }
}
