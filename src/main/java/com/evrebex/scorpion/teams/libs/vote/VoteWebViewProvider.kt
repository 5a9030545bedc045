/*
 * Creates a WebView from a Context, with release to free it afterwards.
 */
package com.evrebex.scorpion.teams.libs.vote

import android.content.Context
import android.webkit.WebView

interface VoteWebViewProvider {

    fun createWebView(context: Context): WebView

    fun release()
}
