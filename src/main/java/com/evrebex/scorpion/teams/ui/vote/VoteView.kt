/*
 * Implemented by VoteFragment: it sends script messages, loads URLs and toggles its web, error and
 * loading layouts.
 */
package com.evrebex.scorpion.teams.ui.vote

import com.evrebex.scorpion.teams.ui.base.BaseView

interface VoteView : BaseView {
    fun sendJsMessage(call: String)
    fun loadUrl(url: String)
    fun showWebView()
    fun showErrorLayout(isShow: Boolean)
    fun showLoading(isShow: Boolean)
}
