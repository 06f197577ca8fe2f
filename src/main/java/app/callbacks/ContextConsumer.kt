/*
 * Callback that receives a context with a type, title and text.
 */
package app.callbacks

import android.content.Context

/**
 * 带上下文的通用结果回调
 */
interface ContextConsumer {
    fun accept(context: Context, type: Int, title: String?, text: String?)
}
