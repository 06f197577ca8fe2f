/*
 * Tells a single tap from a double tap. The first click stores its time and posts a message
 * delayed by 500 ms. A second click within 500 ms removes that message and calls onDoubleClick. If
 * no second click comes, the message fires and calls onSingleClick.
 */
package com.selmero.fasting.utils

import android.annotation.SuppressLint
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.view.View

abstract class DoubleClickListener : View.OnClickListener {

    // 点击的控件
    private var clickedView: View? = null

    // 上次点击时间
    private var lastClickTime : Long = -1

    // 延时单击
    val handler: Handler by lazy {
        @SuppressLint("HandlerLeak")
        object : Handler(Looper.getMainLooper()) {
            override fun handleMessage(msg: Message) {
                super.handleMessage(msg)
                // After a double click lastClickTime is -1, so a message that still arrives does
                // nothing.
                if (lastClickTime == -1L) return
                onSingleClick(clickedView)
                lastClickTime = -1L
            }
        }
    }

    override fun onClick(v: View?) {
        clickedView = v

        val currentTimeMills = System.currentTimeMillis()
        val clickInterval = currentTimeMills - lastClickTime

        if (lastClickTime == -1L) {
            // 首次点击
            lastClickTime = currentTimeMills
            handler.sendEmptyMessageDelayed(1, 500L)
            return
        }

        if (clickInterval <= 500L) {
            // 双击
            lastClickTime = -1L
            handler.removeMessages(1)
            onDoubleClick(v)
        }
    }

    abstract fun onSingleClick(v: View?)
    abstract fun onDoubleClick(v: View?)
}
