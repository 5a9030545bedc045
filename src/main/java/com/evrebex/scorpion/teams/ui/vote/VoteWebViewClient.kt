/*
 * Watches page loads in the vote WebView. A load that finishes at full progress reveals the page,
 * every link navigation is handed to the presenter, and load errors are logged before the default
 * handling.
 */
package com.evrebex.scorpion.teams.ui.vote

import android.view.View
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.RelativeLayout
import com.evrebex.scorpion.teams.R
import com.synevel.logger.Logger

/**
 * Describe: WebView设置
 */
class VoteWebViewClient(private val fragment: VoteFragment) : WebViewClient() {

    override fun onPageFinished(view: WebView, url: String?) {
        super.onPageFinished(view, url)
        Logger.verbose("VoteFragment", "onPageFinished url: $url progress: ${view.progress} ")
        // Only a full load counts. showWebView runs only while the container is INVISIBLE; once it
        // sets the container VISIBLE, later loads do not add the WebView again.
        if (view.progress == 100) {
            val needDisplayWebView = fragment.mView.findViewById<RelativeLayout>(R.id.webViewLayout)
                .visibility == View.INVISIBLE
            if (needDisplayWebView) {
                fragment.showWebView()
            }
        }
    }

    override fun onReceivedError(view: WebView?, errorCode: Int, description: String?, failingUrl: String?) {
        Logger.warn(
            "VoteFragment",
            "onReceivedError errorCode: $errorCode description: $description failingUrl: $failingUrl"
        )
        super.onReceivedError(view, errorCode, description, failingUrl)
    }

    override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
        Logger.verbose("VoteFragment", "shouldOverrideUrlLoading url $url")
        fragment.presenter?.loadVoteUrl(url)
        // Returning true keeps the WebView from loading the URL itself; the presenter decides what
        // to load.
        return true
    }
}
