/*
 * Reapplies the current speaker type when the app comes to the front while audio focus is seized,
 * without saving the mode or showing a toast. Moving to the background only logs.
 */
package com.evrebex.scorpion.teams.service.meeting.meetingdevice

import com.synevel.logger.Logger

internal class InAppFrontListener(
    private val service: MeetingDeviceStateServiceImpl
) : (Boolean) -> Unit {
    override fun invoke(isInAppFront: Boolean) {
        onInAppFrontChanged(isInAppFront)
    }
    fun onInAppFrontChanged(isInAppFront: Boolean){
        Logger.warn("MeetingDeviceStateServiceImpl", "contextModule isInAppFront $isInAppFront")
        if (isInAppFront && service.appInfo.isAudioFocusIsSeized()) {
            service.applyCurrentSpeakerType(isSaveAudioMode = false, isShowToast = false)
        }
    }
}
