package com.evrebex.scorpion.teams.module.conference.whiteboard

/**
 * Events WhiteboardWebEngine reports to its host: edit-mode changes, page loading state, and taps
 * on the view holder.
 */
interface WhiteboardCallback {

    fun onEditStatusChanged(isEdit: Boolean)

    fun onLoadingChanged(isLoading: Boolean)

    fun onExpandClick()

}
