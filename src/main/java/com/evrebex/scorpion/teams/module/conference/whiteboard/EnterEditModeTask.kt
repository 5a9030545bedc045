/*
 * Runnable that calls the whiteboard page's enterEditMode() JS function, and does nothing once the
 * WebView is gone.
 */
package com.evrebex.scorpion.teams.module.conference.whiteboard

class EnterEditModeTask(private val webEngine: WhiteboardWebEngine) : Runnable {

    override fun run() {
        webEngine.getWebView()?.loadUrl("javascript:enterEditMode()")
    }

}
