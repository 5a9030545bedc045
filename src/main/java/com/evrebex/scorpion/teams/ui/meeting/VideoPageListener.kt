package com.evrebex.scorpion.teams.ui.meeting

/**
 * The meeting screen's navigation: to the background, out of the meeting, or into screen capture.
 * The calls carry no payload, so listeners read any state they need themselves.
 */
interface VideoPageListener {
    fun moveToBack()
    fun finishMeeting()
    fun startScreenCapture()
}
