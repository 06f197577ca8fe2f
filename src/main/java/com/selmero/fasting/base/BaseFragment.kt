/*
 * Base fragment that inflates the layout id given by its subclass and runs a main-thread coroutine
 * scope. It registers with EventBus in onCreate and unregisters in onDestroy, where it also
 * cancels running coroutines. Permission requests and a loading dialog are created lazily and
 * shared by the helper methods.
 */
package com.selmero.fasting.base

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.annotation.LayoutRes
import androidx.fragment.app.Fragment
import com.tbruyelle.rxpermissions3.RxPermissions
import com.selmero.fasting.page.dialog.LoadingDialog
import org.greenrobot.eventbus.EventBus
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.cancelChildren

abstract class BaseFragment : Fragment(), CoroutineScope by MainScope() {

    val rxPermissions: RxPermissions by lazy { RxPermissions(this) }

    /**
     * The first access calls requireContext, which throws if the fragment is not attached yet.
     */
    val newLoading: LoadingDialog by lazy { LoadingDialog(requireContext()) }


    @LayoutRes
    protected abstract fun getLayoutResId(): Int

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        try {
            // EventBus throws if the class declares no subscriber methods, so the catch lets
            // fragments without subscribers still be created.
            EventBus.getDefault().register(this)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(getLayoutResId(), container, false)
    }

    override fun onDestroy() {
        super.onDestroy()
        coroutineContext.cancelChildren()
        try {
            EventBus.getDefault().unregister(this)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    fun showLoading(message: String? = null) {
        // If the dialog is already showing, only the message is replaced, so show is never called
        // twice.
        if (newLoading.isShowing) {
            newLoading.setMessage(message)
            return
        }
        newLoading.setMessage(message)
        newLoading.show()
    }

    fun invokeWithPermission(permissions: Array<String>, observer: (isGrant: Boolean) -> Unit) {
        rxPermissions.request(*permissions).subscribe(observer)
    }

    fun hideLoading(delay: Long = 0, callback: (() -> Unit)? = null) {
        // If the dialog is not showing, nothing happens and the callback is not invoked.
        if (newLoading.isShowing) {
            newLoading.delayDismiss(callback?.let { {
                it()
            } } ,delay)
        }
    }

    fun isLoading(): Boolean {
        return newLoading.isShowing
    }

}
