/*
 * Lists the updates that the bottom-menu observers and actions push to the view. Callers reach the
 * view through presenter.view with a null check, so no update is made while no view is attached.
 */
package com.evrebex.scorpion.teams.ui.menu.bottom

import android.content.Context
import com.evrebex.scorpion.teams.libs.maxme.meeting.IMeetingEngine

interface BottomMenuViewContract {
    val viewContext: Context

    fun setChatButtonHidden(hidden: Boolean)
    fun setUnReadCount(count: Int)
    fun setMemberNumber(count: Int)
    fun setSelfRole(role: IMeetingEngine.RoleInfo)
    /**
     * isAutoOpen is true when the self config was in OpenMode.AUTO_OPEN at the time of the change.
     */
    fun setLocalVideoState(state: Boolean, isAutoOpen: Boolean)
    fun setLocalAudioState(state: Boolean, isAutoOpen: Boolean)
    fun setRequestSpeakEnabled(enable: Boolean)
    fun setRequestSpeaking(isRequestSpeaking: Boolean)
    fun setMenuShown(shown: Boolean)
    fun setSubMenuExpanded(expanded: Boolean)
    /**
     * MeetingStateObserver derives both flags from one state, so isPublisher is only true when
     * isSharing is true.
     */
    fun setDesktopShareState(isSharing: Boolean, isPublisher: Boolean)
    fun setRecordingState(isRecording: Boolean)
    fun setWhiteboardState(isWhiteboard: Boolean, isEnable: Boolean)
    fun setVoteFeatureEnabled(enable: Boolean)
    fun setMarkSharingEnabled(enable: Boolean)
    /**
     * AudioModeObserver calls this after an audio-mode notice.
     */
    fun scheduleAutoHide()
    fun hideShadowView()
}
