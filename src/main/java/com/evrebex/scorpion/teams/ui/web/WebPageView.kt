/*
 * Commands the presenter sends the web screen: load URLs, push JSON, toggle loading/error views.
 */
package com.evrebex.scorpion.teams.ui.web

import com.evrebex.scorpion.teams.ui.base.BaseView

interface WebPageView : BaseView {
    fun loadUrl2(url: String)
    fun emitEvent(json: String)
    fun showLoading(show: Boolean)
    fun showError(show: Boolean)
}
