/*
 * Tutorial overlay for the fasting page. onCreate places an image of the progress widget at that
 * widget's on-screen top, pulses a finger icon, and starts a ticker that types out a guide
 * sentence one character at a time. A tap while typing is running stops the ticker and shows the
 * full sentence; a tap after that dismisses the guide.
 */
package com.selmero.fasting.views.guide

import android.graphics.Rect
import android.view.View
import android.view.ViewGroup
import android.view.animation.Animation
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import com.cq.core.extension.getBitmap
import com.cq.core.extension.setOnClickListener
import com.cq.core.extension.startScaleAnimation
import com.selmero.fasting.utils.Ticker
import com.selmero.globleFasting.R

open class FastingGuide(activity: FragmentActivity) : GuideBase(activity) {
    override fun onCreate() {
        setContentView(R.layout.fasting_page_guide)
        val contentView = contentView
        wordView = contentView?.findViewById(R.id.wordView)
        fingerView = contentView?.findViewById(R.id.figerView)
        val scheduleImage = contentView?.findViewById<ImageView>(R.id.scheduleImage)
        val word1 = contentView?.findViewById<TextView>(R.id.word1)
        val fastingWidget = activity.findViewById<View>(R.id.progressGroup)
        word1?.text = word
        val rect = Rect()
        // The image gets this top margin and the widget's bitmap, so it appears at the same height
        // as the real widget.
        fastingWidget.getGlobalVisibleRect(rect)
        (scheduleImage?.layoutParams as ViewGroup.MarginLayoutParams).apply {
            topMargin = rect.top
        }
        scheduleImage.requestLayout()
        scheduleImage.setImageBitmap(fastingWidget.getBitmap())
        setOnClickListener(contentView) { onGuideTapped() }

        fingerView.startScaleAnimation(
            toX = 0.7f, toY = 0.7f, pivotXValue = 0.1f,
            pivotYValue = 0.1f, initAnimation = {
                repeatMode = Animation.REVERSE
                duration = 500
            }
        )

        ticker.start()

    }

    private var wordView: TextView? = null
    private var fingerView: ImageView? = null

    private fun onGuideTapped() {
        if (ticker.isRunning()) {
            ticker.cancel()
            bindWord(word.length)
        } else {
            dismiss()
        }
    }


    protected val ticker by lazy { Ticker(30) {
        // Each 30 units of the callback value add one character, so a value of 90 shows the first
        // 3 characters.
        bindWord((it / 30).toInt())
    } }
    private var word: String = activity.getString(R.string.fasting_page_guide_word)
    protected fun bindWord(index: Int) {
        // An index equal to the length still shows the full word; only an index past the length
        // stops the ticker, and the text is left unchanged.
        if (index > word.length) {
            ticker.cancel()
            return
        }
        val text = word.substring(0, index)
        wordView?.text = text
    }

}
