/*
 * Callback that receives a typed data item with its view.
 */
package app.callbacks

import android.view.View

/**
 * view结果回调
 */
interface ViewConsumer<T> {
    fun accept(data: T, view: View)
}
