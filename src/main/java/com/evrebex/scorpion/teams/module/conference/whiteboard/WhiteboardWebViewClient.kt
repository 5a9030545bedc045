/*
 * Governs navigation and load results for the whiteboard WebView. It keeps the page from
 * navigating away, ends the loading state and reveals the WebView when a load completes, and shows
 * a toast on load errors.
 */
package com.evrebex.scorpion.teams.module.conference.whiteboard

import android.view.View
import android.webkit.WebView
import android.webkit.WebViewClient
import com.evrebex.scorpion.teams.MainApplication
import com.evrebex.scorpion.teams.R
import com.evrebex.scorpion.teams.ui.gravity.ToastManager
import com.synevel.logger.Logger

class WhiteboardWebViewClient(private val webEngine: WhiteboardWebEngine) : WebViewClient() {

    override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
        // Returning true cancels every navigation the page starts, so the WebView stays on the URL
        // loaded by initWebView.
        Logger.verbose("WhiteboardWebEngine", "whiteboard webView shouldOverrideUrlLoading url: $url")
        return true
    }

    override fun onPageFinished(view: WebView, url: String?) {
        super.onPageFinished(view, url)

        Logger.verbose(
            "WhiteboardWebEngine",
            "onPageFinished url: $url progress: ${view.progress} isFirstLoadUrl: ${WhiteboardWebEngine.isFirstLoadUrlOf(webEngine)}"
        )

        //异常情况在js的onJsAlert里处理
        if (view.progress == 100) {
            // onPageFinished can fire before progress reaches 100, so only a complete load clears
            // the loading state and makes the WebView visible.
            WhiteboardWebEngine.getCallback(webEngine)?.onLoadingChanged(false)
            view.visibility = View.VISIBLE
        }
    }

    override fun onReceivedError(view: WebView?, errorCode: Int, description: String?, failingUrl: String?) {
        Logger.verbose("WhiteboardWebEngine", "whiteboard webView onReceivedError errorCode: $errorCode description: $description failingUrl: $failingUrl")
        super.onReceivedError(view, errorCode, description, failingUrl)
        // A toast is shown for each reported error, with no retry, and the loading state is left
        // unchanged.
        ToastManager
            .show(
                MainApplication.context,
                MainApplication.context.getString(R.string.tip_error_dss),
                ToastManager.ToastPosition.CENTER
            )
    }

}
