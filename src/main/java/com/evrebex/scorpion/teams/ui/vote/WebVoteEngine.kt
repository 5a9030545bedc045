package com.evrebex.scorpion.teams.ui.vote

import android.annotation.SuppressLint
import android.content.Context
import android.webkit.WebSettings
import android.webkit.WebView
import com.evrebex.scorpion.teams.libs.vote.VoteWebViewProvider

/**
 * 投票引擎（WebView）
 */

class WebVoteEngine : VoteWebViewProvider {
    private var webView: WebView? = null

    @SuppressLint("SetJavaScriptEnabled")
    override fun createWebView(context: Context): WebView {
        // Once a view exists, later calls return it and ignore the Context they pass.
        webView = webView ?: WebView(context).apply {
            setBackgroundColor(0x00000000)
            with(settings) {
                javaScriptEnabled = true
                supportZoom()
                displayZoomControls = false
                loadWithOverviewMode = true
                loadsImagesAutomatically = true
                setDefaultTextEncodingName("utf-8")
                cacheMode = WebSettings.LOAD_DEFAULT
                // Pages loaded over HTTPS cannot pull in HTTP resources.
                mixedContentMode = WebSettings.MIXED_CONTENT_NEVER_ALLOW
                domStorageEnabled = true
                databaseEnabled = true
                javaScriptCanOpenWindowsAutomatically = true
            }
        }

        return webView!!
    }

    override fun release() {
        webView?.apply {
            // The view is blanked, stopped and cleared before destroy, and the field is then
            // nulled so it is not reused after being destroyed.
            loadUrl("about:blank")
            stopLoading()
            clearHistory()
            clearCache(true)
            destroy()
        }
        webView = null
    }
}
