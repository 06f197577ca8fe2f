/*
 * Shows a full-window guide overlay on a FragmentActivity: show runs the subclass's onCreate,
 * which should call setContentView to inflate a layout onto the window's decor view; dismiss
 * removes that view and then runs the dismiss listener.
 */
package com.selmero.fasting.views.guide

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.annotation.CallSuper
import androidx.annotation.LayoutRes
import androidx.fragment.app.FragmentActivity

abstract class GuideBase(var activity: FragmentActivity) {
    //<editor-fold desc="变量">
    private val tag: String = "GuideImpl"

    /**内容view*/
    protected var contentView: View? = null
        private set

    /**关闭时，回调*/
    private var dismissListener: (() -> Unit)? = null
    //</editor-fold>

    abstract fun onCreate()

    //<editor-fold desc="公开函数">
    fun addDismissListener(dismissListener: (() -> Unit)? = null) {
        // Replaces any earlier listener; passing null clears it.
        this.dismissListener = dismissListener
    }

    @CallSuper
    open fun dismiss() {
        contentView?.apply {
            if (parent != null && parent is ViewGroup) {
                (parent as ViewGroup).removeView(this)
            }
        }
        // Runs even when no content view was ever set.
        dismissListener?.invoke()
    }

    @CallSuper
    open fun show() {
        onCreate()
    }

    //</editor-fold>

    //<editor-fold desc="其他函数">
    fun setContentView(@LayoutRes layoutID: Int) {
        // The decor view is passed only so layout params are resolved; because attachToRoot is
        // false, the view is added explicitly below.
        val inflate = LayoutInflater.from(activity).inflate(
            layoutID,
            activity.window.decorView as ViewGroup,
            false
        )
        activity.window.decorView.let {
            it as ViewGroup
            contentView = inflate
            it.addView(inflate)
        }
    }

    //</editor-fold>
}
