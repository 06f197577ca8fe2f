/*
 * Adapts Animation.AnimationListener to three optional lambdas that can be assigned at any time.
 * Each callback forwards its Animation to the matching property when it fires, and does nothing
 * while that property is null.
 */
package com.cq.core.extension

import android.view.animation.Animation

/**
 * 动画监听适配器
 */
open class AnimationListenerAdapter : Animation.AnimationListener {

    var onStart: ((animation: Animation?) -> Unit)? = null
    var onEnd: ((animation: Animation?) -> Unit)? = null
    var onRepeat: ((animation: Animation?) -> Unit)? = null

    override fun onAnimationStart(animation: Animation?) {
        onStart?.invoke(animation)
    }

    override fun onAnimationEnd(animation: Animation?) {
        onEnd?.invoke(animation)
    }

    override fun onAnimationRepeat(animation: Animation?) {
        onRepeat?.invoke(animation)
    }

}
