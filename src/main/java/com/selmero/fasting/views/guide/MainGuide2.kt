/*
 * Shows a tutorial overlay over the main screen's scene that types a message out character by
 * character while the scheduling element is highlighted. onCreate runs the whole flow: it inflates
 * the layout, picks the message, then copies the scene element's on-screen bounds and snapshot
 * onto an overlay image. Only after that does it wire clicks, start the finger animation and start
 * the ticker. The ticker callback and skipOrDismiss share the chosen text, so a first tap finishes
 * the typing and a later tap closes the guide.
 */
package com.selmero.fasting.views.guide

import android.graphics.Rect
import android.view.ViewGroup
import android.view.animation.Animation
import android.widget.ImageView
import android.widget.TextView
import androidx.core.view.children
import com.cq.core.extension.getBitmap
import com.cq.core.extension.setOnClickListener
import com.cq.core.extension.startActivity
import com.cq.core.extension.startScaleAnimation
import com.selmero.fasting.R
import com.selmero.fasting.bean.schedule.ScheduleManager
import com.selmero.fasting.page.MainActivity
import com.selmero.fasting.page.ScheduleListActivity
import com.selmero.fasting.utils.Ticker
import com.selmero.fasting.views.game.Role
import com.selmero.fasting.views.game.Scene

open class MainGuide2 (activity: MainActivity): GuideBase(activity) {
    private var wordView: TextView? = null
    private var wordView1: TextView? = null
    protected var scheduleImage: ImageView? = null
    private var fingerImage: ImageView? = null
    // Types the text out gradually while the ticker runs
    protected val ticker by lazy {
        Ticker(30){
            // The ticker value divided by 30 and truncated is the number of characters to show, so
            // a value of 95 reveals 3 characters.
            bindWord((it/30).toInt())
        }
    }
    private val word1Text = activity.getString(com.selmero.globleFasting.R.string.main_guide2_word1)
    private val word2Text = activity.getString(com.selmero.globleFasting.R.string.main_guide2_word2)
    /**
     * Replaced in onCreate before the ticker starts, so the typed message always matches the
     * current plan state.
     */
    private var text = activity.getString(com.selmero.globleFasting.R.string.main_guide2_word1)

    fun bindWord(index:Int){
        // An index equal to the length still shows the whole text; only going past it stops the
        // ticker.
        if(index>text.length) {
            ticker.cancel()
            return
        }
        wordView?.text = text.substring(0,index)

    }

    private fun skipOrDismiss(){
        // A tap while typing only completes the text, so the user sees the full message before a
        // later tap dismisses.
        if(ticker.isRunning()) {
            ticker.cancel()
            bindWord(text.length)
            return
        }
        dismiss()
    }

    override fun onCreate() {
        setContentView(com.selmero.globleFasting.R.layout.main_guide_2)
        wordView =contentView?.findViewById(com.selmero.globleFasting.R.id.wordView)
        wordView1 =contentView?.findViewById(com.selmero.globleFasting.R.id.wordView1)
        scheduleImage =contentView?.findViewById(com.selmero.globleFasting.R.id.scheduleImage)
        fingerImage =contentView?.findViewById(com.selmero.globleFasting.R.id.figerView)
        // The message depends on whether a plan is in use; the same check decides below what
        // tapping the highlighted image does.
        text = if(ScheduleManager.instance.mUsingPlane!=null) word2Text else word1Text
        val rect = Rect()
        wordView1!!.text = text
        val scene = activity.findViewById<Scene>(R.id.sceneView)
        // Looks for the first scene child whose role config has cate_id 1; if none is found, rect
        // stays all zeros.
        var view =scene.children.firstOrNull {
            (it as Role).mConfig?.cate_id == 1
        }
        if(view!=null) {
            view.getGlobalVisibleRect(rect)
            // A failed bitmap capture is swallowed, so the image keeps whatever the layout gave it
            // and the guide still opens.
            val image = try{
                view.getBitmap()
            }catch(e:Exception){
                null
            }
            if(image!=null) scheduleImage!!.setImageBitmap(image)
        }
        val layoutParams: ViewGroup.MarginLayoutParams =
            scheduleImage!!.layoutParams as ViewGroup.MarginLayoutParams
        // Positions the overlay image over the scene element using its global bounds; with no
        // match it collapses to zero size at the top-left corner.
        layoutParams.leftMargin = rect.left
        layoutParams.topMargin = rect.top
        layoutParams.width = rect.width()
        layoutParams.height = rect.height()
        scheduleImage!!.requestLayout()


        setOnClickListener(scheduleImage, contentView) {
            if(this == scheduleImage) {
                // With no plan in use, tapping the highlight opens the schedule list and closes
                // the guide at once, stopping the typing first.
                if (ScheduleManager.instance.mUsingPlane == null) {
                    activity.startActivity(ScheduleListActivity::class.java)
                    if (ticker.isRunning()) ticker.cancel()
                    dismiss()
                    return@setOnClickListener
                }
                skipOrDismiss()
            }else if(this == contentView) skipOrDismiss()

        }

        // Scales the finger to 80% around a point near its top-left and back, reversing every
        // second.
        fingerImage.startScaleAnimation(toX = 0.8f, toY = 0.8f, pivotXValue = 0.2f, pivotYValue = 0.2f){
            repeatMode = Animation.REVERSE
            duration = 1000
        }

        ticker.start()

    }

}
