/*
 * Closes the service's device dialog if it is showing when the local video state turns false. A
 * true state only logs.
 */
package com.evrebex.scorpion.teams.service.meeting.meetingdevice

import com.synevel.logger.Logger

internal class LocalVideoStateListener(
    private val service: MeetingDeviceStateServiceImpl
) : (Boolean) -> Unit {
    override fun invoke(localVideoState: Boolean) {
        onLocalVideoChanged(localVideoState)
    }

    fun onLocalVideoChanged(localVideoState: Boolean) {
        Logger.warn("MeetingDeviceStateServiceImpl", "selfConfig localVideoState $localVideoState")
        // A null dialog makes the comparison with true fail, so with no dialog nothing is closed.
        if (!localVideoState && service.deviceDialog?.isShowing() == true) {
            service.deviceDialog?.close()
        }
    }
}
