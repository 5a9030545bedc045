/*
 * Declares the updates one video tile accepts: mic, volume, speaker, network and label indicators,
 * nickname, avatar and green border, showing or covering the video, attaching the SurfaceView that
 * carries it, unbinding its presenter, and reporting whether the tile is the current big window.
 * VideoItemView implements it.
 */
package com.evrebex.scorpion.teams.ui.video.videoitem

import android.view.SurfaceView
import com.evrebex.scorpion.teams.libs.maxme.meeting.IMeetingEngine

interface VideoItemContract {

    fun updateVolumeIcons(isMicOn: Boolean)

    fun setVideoEnabled(enabled: Boolean)

    fun onFirstFrameRendered(rendered: Boolean)

    fun setBadNetwork(bad: Boolean)

    fun setVolumeVisible(visible: Boolean)

    fun setSpeakerState(speakerEnabled: Boolean)

    fun resetViews()

    fun setNickname(nickName: String, isActive: Boolean)

    fun setGreenBorder(show: Boolean)

    fun setAvatar(avatar: String, nickName: String, platform: String)

    /**
     * 当前设置的SurfaceView与新传入的参数是否不一致,若不一致,将新传入的参数设置为当前视频窗口的视频内容承载view
     */
    fun attachSurfaceView(view: SurfaceView?)

    fun setRole(memberRole: IMeetingEngine.RoleInfo)

    fun setVolumeLevel(volumeLevel: Int)

    fun setMainLabel(isMain: Boolean)

    /**
     * 展示音量图标
     */
    fun showVolumeIcons()

    fun releasePresenter()

    /**
     * 该条目视图是不是当前大窗口
     */
    val isBigView: Boolean
}
