/*
 * Reads title, url and fixTitle from the intent and loads the url in a WebView with JavaScript
 * enabled. Both the back button and system back go through onBackPressed, which steps back through
 * the page history before closing the screen.
 */
package com.selmero.fasting.web

import android.os.Bundle
import android.webkit.WebChromeClient
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.ImageView
import android.widget.TextView
import com.cq.core.extension.setOnClickListener
import com.selmero.fasting.base.BaseActivity
import com.selmero.globleFasting.R

/**
 * The app's web screen: shows the page address from WebPageLauncher under its title.
 */
class WebPageActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_web_page)
        val titleView = findViewById<TextView>(R.id.webTitleView)
        val webView = findViewById<WebView>(R.id.webView)
        titleView.text = intent.getStringExtra("title")
        setOnClickListener(findViewById<ImageView>(R.id.webBackBtn)) {
            onBackPressed()
        }
        webView.settings.javaScriptEnabled = true
        // A plain WebViewClient keeps followed links inside this WebView instead of handing them
        // to another app.
        webView.webViewClient = WebViewClient()
        // fixTitle defaults to true when the extra is absent; only an explicit false lets the
        // page's own title replace the given one.
        if (!intent.getBooleanExtra("fixTitle", true)) {
            webView.webChromeClient = object : WebChromeClient() {
                override fun onReceivedTitle(view: WebView, title: String?) {
                    // Blank page titles are ignored, so the given title stays.
                    if (!title.isNullOrBlank()) titleView.text = title
                }
            }
        }
        webView.loadUrl(intent.getStringExtra("url") ?: "")
    }

    override fun onBackPressed() {
        // Looked up again here because onCreate kept the view only in a local variable.
        val webView = findViewById<WebView>(R.id.webView)
        if (webView.canGoBack()) {
            webView.goBack()
        } else {
            super.onBackPressed()
        }
    }
}
