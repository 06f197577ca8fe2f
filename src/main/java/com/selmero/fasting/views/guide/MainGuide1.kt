/*
 * Runs a main-screen guide step that types out a text resource character by character using a
 * Ticker, shows the full text in a second view and closes on tap. A tap while typing completes the
 * text at once, and a tap after typing has finished dismisses the guide.
 */
package com.selmero.fasting.views.guide

import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import com.cq.core.extension.fastClickDisable
import com.cq.core.extension.setOnClickListener
import com.selmero.fasting.utils.Ticker

open class MainGuide1(activity: FragmentActivity) : GuideBase(activity) {

    // Reveals the word one more character every 30 ms.
    protected val ticker by lazy {
        Ticker(30) { loop ->
            bindWord((loop / 30).toInt())
        }
    }


    private var wordView: TextView? = null
    private var subWordView: TextView? = null
    protected val fullWord = activity.getString(com.selmero.globleFasting.R.string.main_guide_word_1)

    /**
     * count is loop / 30 truncated, so 95 gives 3 characters. Only once count passes the text
     * length does the ticker cancel itself, so a count equal to the length still shows the whole
     * text.
     */
    protected fun bindWord(count: Int) {
        if (count > fullWord.length) {
            ticker.cancel()
            return
        }
        wordView?.text = fullWord.substring(0, count)
    }

    override fun onCreate() {
        setContentView(com.selmero.globleFasting.R.layout.main_guide_1)
        wordView = contentView?.findViewById(com.selmero.globleFasting.R.id.wordView)
        subWordView = contentView?.findViewById(com.selmero.globleFasting.R.id.word1)
        setOnClickListener(contentView) {
            // Taps for which fastClickDisable(800) returns true are ignored before either branch
            // runs.
            if (fastClickDisable(800)) return@setOnClickListener
            if (ticker.isRunning()) {
                ticker.cancel()
                bindWord(fullWord.length)
            } else {
                dismiss()
            }
        }
        subWordView?.text = fullWord
        // Starting the ticker in a posted message defers typing until after onCreate has returned.
        contentView?.post {
            ticker.start()
        }

    }
}
