/*
 * An error callback that only prints the throwable's stack trace.
 */
package com.selmero.fasting.page

private object SubWaterErrorHandler : (Throwable) -> Unit {
    override fun invoke(e: Throwable) {
        e.printStackTrace()
    }
}
