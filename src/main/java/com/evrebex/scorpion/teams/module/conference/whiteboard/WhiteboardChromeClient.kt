/*
 * Uses JavaScript alert() as the page-to-native message channel: every alert is logged and passed
 * to WhiteboardWebEngine.dispatchJsMessage instead of being shown.
 */
package com.evrebex.scorpion.teams.module.conference.whiteboard

import android.webkit.JsResult
import android.webkit.WebChromeClient
import android.webkit.WebView
import com.synevel.logger.Logger

class WhiteboardChromeClient(private val webEngine: WhiteboardWebEngine): WebChromeClient() {

    override fun onJsAlert(view: WebView, url: String, message: String, result: JsResult): Boolean {
        Logger.verbose("WhiteboardWebEngine", "url: $url message: $message")
        WhiteboardWebEngine.dispatchJsMessage(webEngine, message, view)
        // Confirming lets the page's alert call return, and returning true tells the WebView the
        // alert was handled, so no dialog appears.
        result.confirm()
        return true
    }


    override fun onProgressChanged(view: WebView, newProgress: Int) {
        super.onProgressChanged(view, newProgress)
    }

}
