/*
 * Callback that receives a single boolean check result.
 */
package app.callbacks

/**
 * 选择结果回调
 */
interface CheckListener {
    fun onCheck(check: Boolean)
}
