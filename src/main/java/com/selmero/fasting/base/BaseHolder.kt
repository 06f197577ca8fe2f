/*
 * ViewHolder that looks up child views by id once, keeps them in a SparseArray, and offers setters
 * that return the holder so calls can be chained. Every setter goes through getView, so repeated
 * binds skip findViewById.
 */
package com.selmero.fasting.base

import android.content.Context
import android.util.SparseArray
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.annotation.IdRes
import androidx.recyclerview.widget.RecyclerView
import coil.Coil
import coil.request.ImageRequest
import com.cq.core.extension.gone

open class BaseHolder(view: View) : RecyclerView.ViewHolder(view) {

    private val viewCache = SparseArray<View?>()
    /**
     * Retrieve context from itemView
     */
    val context2: Context = view.context

    /**
     * Retrieve view from viewCache
     *
     * @return View
     */
    @Suppress("UNCHECKED_CAST")
    fun <T : View> getView(@IdRes viewId: Int): T {
        // A cached null counts as a miss, so an id that was not found is searched again on each
        // call.
        var view = viewCache[viewId]
        if (view == null) {
            view = itemView.findViewById(viewId)
            viewCache.put(viewId, view)
        }
        // The cast is unchecked, so asking for the wrong view type fails only where the result is
        // used.
        return view as T
    }

    /**
     * Hide specified view
     *
     * @return BaseHolder
     */
    fun setGone(@IdRes viewId: Int): BaseHolder {
        getView<View>(viewId).gone()
        return this
    }

    fun setImage(@IdRes viewId: Int, url: String): BaseHolder {
        getView<ImageView>(viewId).let {
            val context = it.context
            // The request targets the ImageView directly, so Coil puts the image into it when
            // loading finishes.
            val request = ImageRequest.Builder(context)
                    .data(url)
                    .target(it)
                    .build()

            val loader = Coil.imageLoader(it.context)
            // enqueue is asynchronous, so the image appears after this method has returned.
            loader.enqueue(request)
        }
        return this
    }

    /**
     * Set text for a textview
     *
     * @return BaseHolder
     */
    fun setText(@IdRes viewId: Int, text: String): BaseHolder {
        getView<TextView>(viewId).text = text
        return this
    }
}
