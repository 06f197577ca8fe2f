package com.cq.core.utils

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context

object ClipboardUtils {
    /**
     * Copies text as plain text; false when no clipboard service is there or it refuses.
     */
    fun clip(context: Context, text: CharSequence?): Boolean = try {
        val manager = context.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        manager.setPrimaryClip(ClipData.newPlainText("text", text))
        true
    } catch (e: Exception) {
        false
    }
}

fun clip(context: Context, text: CharSequence?) = ClipboardUtils.clip(context, text)
