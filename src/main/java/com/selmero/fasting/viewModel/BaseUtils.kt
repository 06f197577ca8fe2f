/*
 * Returns the application context held by AppContextHolder, which may be null.
 */
package com.selmero.fasting.viewModel

import android.content.Context
import com.cq.core.extension.AppContextHolder

object BaseUtils {
    fun getContext(): Context? = AppContextHolder.APP_CONTEXT
}
