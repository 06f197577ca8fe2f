/*
 * Callback that receives selected URIs and matching crop paths.
 */
package app.callbacks

import android.net.Uri

/**
 * 选择结果回调
 */
interface SelectionListener {
    fun onSelected(result: List<Uri?>?, cropPaths: List<String?>?)
}
