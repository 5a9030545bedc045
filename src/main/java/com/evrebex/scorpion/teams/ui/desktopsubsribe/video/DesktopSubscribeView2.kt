/*
 * Display contract that the presenter drives. It has setters for a desktop-share tile's surface,
 * identity, audio, network, role and sharing state, plus refreshView and an isActive query.
 */
package com.evrebex.scorpion.teams.ui.desktopsubsribe.video

import android.view.SurfaceView
import com.evrebex.scorpion.teams.libs.maxme.meeting.IMeetingEngine

interface DesktopSubscribeView2 {
    fun setSurfaceView2(parent: SurfaceView?)
    /**
     * The presenter passes the member's platform as the third argument.
     */
    fun setUserInfo(avatar: String, nickname: String, boardSn: String)
    fun setMicOn(micOn: Boolean)
    fun setPinned(isPinned: Boolean)
    fun setVideoShown(shown: Boolean)
    fun setBadNetworkVisible(visible: Boolean)
    fun setNickName(nickName: String)
    fun setRoleInfo(roleInfo: IMeetingEngine.RoleInfo)
    fun setSharing(isSharing: Boolean)
    fun setSpeakerEnabled(enabled: Boolean)
    fun setMainVenueVisible(visible: Boolean)
    fun setMicLevel(level: Int)
    fun refreshView()
    fun isActive(): Boolean
}
