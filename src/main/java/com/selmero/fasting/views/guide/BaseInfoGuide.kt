/*
 * Base for full-screen guide overlays. The constructor inflates the subclass layout into this
 * frame, attaches the frame to the given container, and defers onCreate with post. Subclasses fade
 * in child views with doAlphaAnimation. The hide method fades the whole frame out, then hides it
 * and fires the one-shot dismiss listener.
 */
package com.selmero.fasting.views.guide

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.Animation
import android.widget.FrameLayout
import com.cq.core.extension.AnimationListenerAdapter
import com.cq.core.extension.gone
import com.cq.core.extension.startAlphaAnimation
import com.cq.core.extension.visible

abstract class BaseInfoGuide(var guideContainer: ViewGroup) : FrameLayout(guideContainer.context) {
    init {
        LayoutInflater.from(guideContainer.context).inflate(getContentView(), this, true)
        guideContainer.addView(this)
        // Deferred so that onCreate runs after the subclass constructors finish; called directly
        // here, it would see subclass properties that are not yet initialized.
        post { callOnCreate(this) }
    }

    abstract fun getContentView(): Int
    abstract fun onCreate()

    private fun callOnCreate(guide: BaseInfoGuide) {
        guide.onCreate()
    }



    protected var dismissListener: (() -> Unit)? = null

    fun  doAlphaAnimation(view: View, offset: Long, anim: Animation.() -> Unit) {
        // The caller's block runs after the defaults, so it can override the 300 ms duration or
        // the start offset.
        view.startAlphaAnimation(
            0f, 1.0f, initAnimation = {
                duration = 300
                startOffset = offset
                anim(this)
            })
    }

    open fun hide(visibilityAnimation: Boolean = true) {
        startAlphaAnimation(
            1.0f,
            0f,
            initAnimation = {
                duration = 200
                setAnimationListener(object : AnimationListenerAdapter() {
                    override fun onAnimationEnd(animation: Animation?) {
                        this@BaseInfoGuide.gone()
                        dismissListener?.invoke()
                        // Cleared so that each registered listener fires at most once.
                        dismissListener = null
                    }
                })
            }
        )
    }

    fun setOnDismissListener(invoke: (() -> Unit)? = null) {
        this@BaseInfoGuide.dismissListener = invoke
    }

    open fun show(visibilityAnimation: Boolean = false) {
        this.visible()
    }

}
