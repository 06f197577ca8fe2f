/*
 * Provides a dialog base that is its own lifecycle owner and coroutine scope, and it borrows the
 * loading dialog of a BaseActivity owner. The lifecycle is STARTED at construction, CREATED in
 * onCreate, RESUMED in show and DESTROYED in dismiss, where the scope is also cancelled. As in
 * BaseActivity, content is placed inside a WindowRootView.
 */
package com.selmero.fasting.base

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LifecycleRegistry
import com.selmero.globleFasting.R
import com.selmero.fasting.views.WindowRootView
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.cancel
import kotlin.coroutines.CoroutineContext

open class BaseDialog(var mContext: Context, theme: Int = R.style.Dialog_Bottom) :
    Dialog(mContext, theme), LifecycleOwner, CoroutineScope {

    /**
     * Loading calls reach the activity only when the owner is a BaseActivity; otherwise they do
     * nothing and isLoading reports false.
     */
    protected open fun showLoading(message: String? = null) {
        ownerActivity?.apply {
            if (ownerActivity is BaseActivity) {
                (this as BaseActivity).showLoading(message)
            }
        }
    }

    protected open fun isLoading() = ownerActivity?.let {
        if (it is BaseActivity) {
            it.isLoding()
        } else {
            false
        }
    } ?: false


    protected open fun hideLoading(delay: Long = 0, next: Runnable? = null) {
        ownerActivity?.apply {
            if (ownerActivity is BaseActivity) {
                (this as BaseActivity).hideLoading(delay, next)
            }
        }
    }

    /**
     * Lifecycle state and scope are torn down even if super.dismiss throws. After this, new
     * coroutine launches on this dialog are cancelled at once.
     */
    override fun dismiss() {
        try {
            super.dismiss()
        } catch (e: Exception) {
        }
        lifecycle.currentState = Lifecycle.State.DESTROYED
        scope.cancel("dialog dismiss")
    }

    final override val lifecycle: LifecycleRegistry by lazy {
        LifecycleRegistry(this)
    }

    private val scope = MainScope()

    init {
        // ownerActivity is set only for FragmentActivity contexts, and the loading helpers depend
        // on it.
        if (mContext is FragmentActivity) {
            ownerActivity = (mContext as FragmentActivity)
        }
        lifecycle.currentState = Lifecycle.State.STARTED
    }

    override val coroutineContext: CoroutineContext
        get() = scope.coroutineContext

    val mWindowRoot by lazy {
        WindowRootView(context)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        lifecycle.currentState = Lifecycle.State.CREATED
    }

    /**
     * Goes through Context.playSound, so it respects the sound setting and passes no callback.
     */
    fun playSound(@androidx.annotation.RawRes soundId: Int) {
        context.playSound(soundId)
    }

    override fun show() {
        super.show()
        lifecycle.currentState = Lifecycle.State.RESUMED
    }

    /**
     * Each overload clears the root first, so the latest content replaces any earlier content.
     */
    override fun setContentView(view: View) {
        mWindowRoot.removeAllViews()
        mWindowRoot.addView(view)
        super.setContentView(mWindowRoot)
    }

    override fun setContentView(view: View, params: ViewGroup.LayoutParams?) {
        mWindowRoot.removeAllViews()
        mWindowRoot.addView(view, params)
        super.setContentView(mWindowRoot)
    }

    override fun setContentView(layoutResID: Int) {
        mWindowRoot.removeAllViews()
        LayoutInflater.from(context).inflate(layoutResID, mWindowRoot)
        super.setContentView(mWindowRoot)
    }
}
