/*
 * This is the display contract for the top menu. Setters receive meeting, recording, speaker and
 * visibility state, and the dialog methods take the callbacks for each dialog's choices.
 */
package com.evrebex.scorpion.teams.ui.menu.top

import com.evrebex.scorpion.teams.dagger.meeting.data.RecordingState
import com.fenranor.maxme.model.MaxSpeakerType

interface TopMenuView2 {

    fun setMeetingNumber(number: String)
    fun setRecordingShown(shown: Boolean)
    fun setMenuShown(shown: Boolean)
    fun setSpeakerType(speakerType: MaxSpeakerType)
    fun updateRecordingStatus(status: RecordingState?)
    fun setSpeakerName(name: String?)
    fun showConfirmDialog(confirmAction: () -> Unit)
    /**
     * The presenter passes leaveMeetingInternal as leaveAction and showDismissDialog as
     * dismissAction, so dismissing leads to another confirmation.
     */
    fun showLeaveMeetingDialog(leaveAction: () -> Unit, dismissAction: () -> Unit)
    fun scheduleAutoHide()
    fun setAutoHidePaused(paused: Boolean)
    fun setExitLabelShown(shown: Boolean)
    fun dismissDialog()
    fun setSwitchCameraShow(isSamrt: Boolean)

}
