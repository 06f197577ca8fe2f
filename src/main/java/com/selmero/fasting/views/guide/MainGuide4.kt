/*
 * Shows a final tutorial overlay that types a fixed message while a finger image bobs up and down.
 * onCreate inflates the layout, puts the full message in a second text view and wires taps on the
 * whole overlay to skipOrDismiss. It then starts the ticker and the animation. A tap during typing
 * completes the message and a later tap dismisses the guide.
 */
package com.selmero.fasting.views.guide

import android.view.animation.Animation
import android.widget.ImageView
import android.widget.TextView
import com.cq.core.extension.setOnClickListener
import com.cq.core.extension.startTransAnimation
import com.selmero.globleFasting.R
import com.selmero.fasting.page.MainActivity
import com.selmero.fasting.utils.Ticker

open class MainGuide4(activity: MainActivity): GuideBase(activity) {
    private var wordView: TextView? = null
    private var wordView1: TextView? = null
    private var fingerView: ImageView? = null
    // Types the text out gradually while the ticker runs
    protected val ticker by lazy {
        Ticker(30){
            // The ticker value divided by 30 and truncated gives how many characters are revealed.
            bindWord((it/30).toInt())
        }
    }
    private val text = activity.getString(R.string.main_guide_4)

    fun bindWord(index:Int){
        if(index>text.length) {
            ticker.cancel()
            return
        }
        wordView?.text = text.substring(0,index)

    }

    private fun skipOrDismiss(){
        // The first tap while typing fills in the rest of the text instead of closing.
        if(ticker.isRunning()) {
            ticker.cancel()
            bindWord(text.length)
            return
        }
        dismiss()
    }
    override fun onCreate() {
        setContentView(R.layout.main_guide_4)
        wordView = contentView?.findViewById(R.id.wordView)
        wordView1 = contentView?.findViewById(R.id.wordView1)
        fingerView = contentView?.findViewById(R.id.fingerView)
        wordView1?.text = text
        setOnClickListener(contentView) {
            skipOrDismiss()
        }
        ticker.start()

        // Moves the finger vertically and back without end, each leg lasting one second.
        fingerView.startTransAnimation(fromYValue = 0f, toYValue = 0.5f){
            repeatCount = Animation.INFINITE
            repeatMode = Animation.REVERSE
            duration = 1000
        }
    }
}
