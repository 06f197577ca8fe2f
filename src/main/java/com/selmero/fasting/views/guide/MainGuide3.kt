/*
 * Shows a tutorial overlay that types a message out while pulsing a ruler image placed over one
 * element of the scene. onCreate inflates the layout and fills the static text view with the full
 * message. It then copies the position of the scene child whose role config has cate_id 11 onto
 * the ruler image, starts its animation and wires the tap handling. Taps go through skipOrDismiss,
 * which completes the typing first and dismisses on a later tap.
 */
package com.selmero.fasting.views.guide

import android.graphics.Rect
import android.view.ViewGroup
import android.view.animation.Animation
import android.widget.ImageView
import android.widget.TextView
import androidx.core.view.children
import androidx.fragment.app.FragmentActivity
import com.cq.core.extension.setOnClickListener
import com.cq.core.extension.startAlphaAnimation
import com.selmero.globleFasting.R
import com.selmero.fasting.utils.Ticker
import com.selmero.fasting.views.game.Role
import com.selmero.fasting.views.game.Scene

open class MainGuide3(activity: FragmentActivity): GuideBase(activity) {
    private var wordView: TextView? = null
    private var weightRulerImage: ImageView? = null
    private var word1View: TextView? = null
    // Types the text out gradually while the ticker runs
    protected val ticker by lazy {
        Ticker(30){
            // The ticker value divided by 30 and truncated is the number of characters to show.
            bindWord((it/30).toInt())
        }
    }
    private val text = activity.getString(R.string.main_guide_word_3)

    private fun skipOrDismiss(){
        if(ticker.isRunning()) {
            ticker.cancel()
            bindWord(text.length)
            return
        }
        dismiss()
    }

    fun bindWord(index:Int){
        // Reaching exactly the text length shows everything; only a larger index stops the ticker.
        if(index>text.length) {
            ticker.cancel()
            return
        }
        wordView?.text = text.substring(0,index)

    }
    override fun onCreate() {
        setContentView(R.layout.main_guide_3)
        wordView = contentView?.findViewById(R.id.wordView)
        weightRulerImage = contentView?.findViewById(R.id.weightRulerView)
        word1View = contentView?.findViewById(R.id.word1)
        word1View?.text = text


        val rect = Rect()
        val scene = activity.findViewById<Scene>(com.selmero.fasting.R.id.sceneView)
        val weightView = scene.children.firstOrNull{
            (it as Role).mConfig?.cate_id == 11
        }
        // If no matching child exists, rect stays all zeros and the ruler sits at the top-left
        // corner.
        weightView?.getGlobalVisibleRect(rect)
        val layoutParams: ViewGroup.MarginLayoutParams =
            weightRulerImage?.layoutParams as ViewGroup.MarginLayoutParams
        // Only the margins are copied, so the ruler keeps its layout size rather than the
        // element's size.
        layoutParams.leftMargin = rect.left
        layoutParams.topMargin = rect.top
        weightRulerImage?.requestLayout()


        // Fades the ruler between full and half opacity forever until the view goes away.
        weightRulerImage.startAlphaAnimation(1f,0.5f){
            repeatCount = Animation.INFINITE
            repeatMode = Animation.REVERSE
        }

        setOnClickListener(contentView) {
            skipOrDismiss()
        }
        ticker.start()
    }
}
