package com.selmero.fasting.web

import android.content.Context
import com.cq.core.extension.startActivity

/**
 * Opens a page address in the app's own web screen (WebPageActivity).
 */
object WebPageLauncher {
    fun newBuilder() = Builder()

    class Builder {
        private var fixTitle = true
        private var title: String? = null
        private var url: String? = null

        /**
         * With false the page's own title replaces the given one once it loads.
         */
        fun setFixTitle(fixTitle: Boolean) = apply { this.fixTitle = fixTitle }

        fun setTitle(title: String?) = apply { this.title = title }

        fun setUrl(url: String?) = apply { this.url = url }

        fun show(context: Context) {
            context.startActivity(WebPageActivity::class.java) {
                putExtra("title", title)
                putExtra("url", url)
                putExtra("fixTitle", fixTitle)
            }
        }
    }
}
