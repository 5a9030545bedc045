package com.evrebex.scorpion.teams.ui.meeting

/**
 * Page events carry no payload, so listeners read any state they need themselves.
 */
interface VideoPageListener {
    fun onPageChanged()
    fun onPageLoaded()
    fun onPageError()
}
