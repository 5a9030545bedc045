/*
 * Feeds the voice-mode panel and carries out its buttons. onAttached forces video off, then binds
 * main-thread subscriptions to several streams: meeting state, the self member's volume and
 * nickname, the local audio and video flags, the active speaker, the screen-share publisher, and
 * audio focus changes with duplicates removed. The last five of these go to listener classes. View
 * updates made here go through the nullable view field, which is set on attach and cleared on
 * detach, so they are skipped while no view is attached. The action methods check host permission
 * tags and the current local state before writing to LocalMediaState, MeetingToolbarState,
 * MeetingViewState, AppInfo or AudioModeManager.
 */
package com.evrebex.scorpion.teams.ui.voicemode

import android.Manifest
import android.content.Context
import com.evrebex.scorpion.teams.R
import com.evrebex.scorpion.teams.dagger.app.data.AppInfo
import com.evrebex.scorpion.teams.dagger.app.data.PermissionDialogState
import com.evrebex.scorpion.teams.dagger.app.data.PermissionDialogType
import com.evrebex.scorpion.teams.dagger.meeting.data.AudioFocusType
import com.evrebex.scorpion.teams.dagger.meeting.data.AudioModeManager
import com.evrebex.scorpion.teams.dagger.meeting.data.LocalMediaState
import com.evrebex.scorpion.teams.dagger.meeting.data.MeetingStateStore
import com.evrebex.scorpion.teams.dagger.meeting.data.MeetingToolbarState
import com.evrebex.scorpion.teams.dagger.meeting.data.MeetingViewState
import com.evrebex.scorpion.teams.dagger.meeting.data.MeetingMember
import com.evrebex.scorpion.teams.dagger.meeting.data.ScreenShareStore
import com.evrebex.scorpion.teams.libs.maxme.media.MediaApi
import com.evrebex.scorpion.teams.libs.maxme.meeting.IMeetingEngine
import com.evrebex.scorpion.teams.meeting.state.MeetingState
import com.evrebex.scorpion.teams.ui.base.MvpPresenter
import com.evrebex.scorpion.teams.ui.gravity.ToastManager
import com.evrebex.scorpion.teams.util.PermissionUtil
import com.synevel.logger.Logger
import com.tbruyelle.rxpermissions3.RxPermissions
import io.reactivex.android.schedulers.AndroidSchedulers

class VoiceModePresenter(internal val mContext: Context,
                         internal val meetingViewConfig: MeetingViewState,
                         internal val selfConfig: LocalMediaState,
                         internal val meetingInfo: MeetingStateStore,
                         internal val appInfo: AppInfo,
                         private val permissionDialogInfo: PermissionDialogState,
                         private val desktopSubscribeInfo: ScreenShareStore,
                         private val mConferenceControl: IMeetingEngine,
                         internal val toolbarConfig: MeetingToolbarState,
                         private val mAudioInfo: AudioModeManager,
                         private val mMediaEngine: MediaApi
) : MvpPresenter<VoiceModeView>() {
    /**
     * Null before onAttached and after onDetached. It is internal, so the listener and callback
     * classes in this package that receive this presenter can reach it.
     */
    internal var view: VoiceModeView? = null

    /**
     * Every stream below is moved to the main thread because its handler updates views.
     */
    override fun onAttached(view: VoiceModeView) {
        this.view = view

        // 音频模式下视频默认关闭。
        selfConfig.setVideoOpen(false)

        // Whiteboard shows the name row with the whiteboard label. Either screen-share state shows
        // the row with its current text. Any other state hides the row.
        this.bind(meetingInfo.meetingStateObservable.observeOn(AndroidSchedulers.mainThread())) { meetingState->
            // 会中不同状态下灵动岛的显示状态
            Logger.warn(TAG, "meetingInfo meetingState $meetingState ")
            when (meetingState) {
                MeetingState.DesktopSharePublisher,MeetingState.DesktopShareSubscriber -> {
                    this.view?.setNameVisible(true)
                    // Returning here skips the final setNameVisible(false).
                    return@bind
                }

                //白板
                MeetingState.Whiteboard -> {
                    this.view?.setNameVisible(true)
                    this.view?.setMemberName(mContext.getResources()
                        .getString(R.string.text_member_whiteboard))
                    return@bind
                }

                else -> {}
            }
            this.view?.setNameVisible(false)
        }

        //我的名称
         val selfMember = meetingInfo.members
            .firstOrNull { obj: MeetingMember -> obj.isSelf }
        // With no self member in the list, neither volume nor nickname is followed, and
        // SelfAudioStateListener receives null.
        if (selfMember != null) {
            this.bind(selfMember.observeVolumeLevel().observeOn(AndroidSchedulers.mainThread())) {
                // Levels that arrive while the member's audio is off are dropped and never reach
                // the view.
                if (selfMember.isAudioEnabled()) {
                    this.view?.setMicLevel(it)
                }
            }

            this.bind(selfMember.observeNickname().observeOn(AndroidSchedulers.mainThread())) { name->
                Logger.warn(TAG,
                    "selfMember memberName $name memberList size " + meetingInfo.members.size
                )
                // The speaker line is set only when self is the only member. With two or more
                // members, a nickname change is only logged.
                if (meetingInfo.members.size == 1) {
                   // This reads LocalMediaState, not the member's own audio flag. When audio is
                   // off, the text is formatted with an empty name.
                   if (selfConfig.isAudioEnabled()){
                       //原先是打开状态
                       this.view?.setSpeakerName(mContext.getString(R.string.text_speaking,name))
                   } else {
                       //原先是关闭状态
                       this.view?.setSpeakerName(mContext.getString(R.string.text_speaking,""))
                   }
                }
            }
        }

        //本会议的音频状态
        this.bind(
            selfConfig.audioEnabledChanges().observeOn(AndroidSchedulers.mainThread()),
            SelfAudioStateListener(this, selfMember)
        )
        //本会议的视频状态
        this.bind(
            selfConfig.videoEnabledChanges().observeOn(AndroidSchedulers.mainThread()),
            LocalVideoStateListener(this)
        )

        //当前发言人员
        this.bind(meetingInfo.activeAudioUserUidObservable.observeOn(AndroidSchedulers.mainThread()), ActiveAudioUserListener(this))
        //桌面共享发布者
        this.bind(
            desktopSubscribeInfo.publisherUid.observeOn(AndroidSchedulers.mainThread()),
            DesktopSubscribeListener(this)
        )
        //音频焦点状态
        this.bind(appInfo.audioFocusStatusStream
            .distinctUntilChanged()
            .observeOn(AndroidSchedulers.mainThread()), AudioFocusListener(this))
    }

    /**
     * Only the view reference is dropped here.
     */
    override fun onDetached(view: VoiceModeView) {
        this.view = null
    }

    /**
     * True when pendingItems holds the plain string "RECORD_AUDIO". AudioToggleClickListener uses
     * this to choose between the settings dialog and a new request.
     */
    fun isMicPermissionDenied(): Boolean {
        return appInfo.pendingItems.contains("RECORD_AUDIO")
    }

    /**
     * With focus at NONE, the next onMicButtonClicked tries to regain focus instead of showing the
     * tip.
     */
    fun releaseAudioFocus() {
        appInfo.audioFocusStatus = AudioFocusType.NONE
    }

    /**
     * Allowed when a host tag grants self video or when video is already on, so turning video off
     * never needs the tag. Otherwise a toast appears, but only while a view is attached. Both
     * paths then close the voice-mode panel and hide the toolbar.
     */
    fun toggleLocalVideo() {
        if (PermissionUtil.hasPermission(meetingInfo.hostTags,
                "turnOnVideoSelfEnable"
            ) || selfConfig.isVideoOn()
        ) {
            // setVideoOpen takes isVideoFlagOn() as is, not its negation.
            selfConfig.setVideoOpen(selfConfig.isVideoFlagOn())
        } else {
            view?.run {
                val str = mContext.getString(R.string.toast_ban_oepn_video_self)
                ToastManager.show(
                    mContext,
                    str,
                    ToastManager.ToastPosition.CENTER
                )
            }
        }
        //无论是视频未打开都关闭音频模式面板
        meetingViewConfig.setShowVoiceModeView(false)
        toolbarConfig.setToolbarShown(false)
    }

    /**
     * If audio is on, it is turned off with no checks. If audio is off, a tag is present and the
     * mic is granted, audio is turned on. If audio is off, a tag is present, and the mic is not
     * granted or rxPermissions is null, requestPermission runs and the state stays unchanged. If
     * audio is off and there is no tag, only a toast appears.
     */
    fun toggleLocalAudio(rxPermissions: RxPermissions?, requestPermission: () -> Unit) {
        Logger.warn(TAG, "toggleLocalAudio rxPermissions $rxPermissions")
        if (PermissionUtil.hasPermission(meetingInfo.hostTags,
                "unmuteLocalAudioEnable"
            ) || selfConfig.isAudioEnabled()
        ) {
            if (!selfConfig.isAudioEnabled()) {
                // A null RxPermissions counts as not granted.
                val isMicGranted = if (rxPermissions != null) rxPermissions.isGranted(Manifest.permission.RECORD_AUDIO) else false
                Logger.warn(TAG, "isMicGranted:  $isMicGranted")
                if (isMicGranted) {
                    // Audio is off in this branch, so this turns it on.
                    selfConfig.setAudioEnabled(!selfConfig.isAudioEnabled())
                } else {
                    requestPermission.invoke()
                }
            } else {
                selfConfig.setAudioEnabled(!selfConfig.isAudioEnabled())
            }
        } else {
            // Uses mContext, so the toast appears even with no view attached.
            ToastManager.show(
                mContext, mContext.getString(R.string.toast_unmute_self_disable),
                ToastManager.ToastPosition.CENTER
            )
        }
    }

    fun showPermissionDialog(source: PermissionDialogType) {
        // Both extra flags are always passed as true. Callers pass MIC when the permission flow
        // starts and NONE when it ends.
        permissionDialogInfo.showPermissionDialog(source, true, true)
    }

    fun toggleToolbar() {
        // Each call flips the current shown flag.
        toolbarConfig.setToolbarShown(!toolbarConfig.isToolbarShown())
    }

    fun setAudioEnabled(switchOn: Boolean) {
        // Writes the speaker flag in AudioModeManager and leaves LocalMediaState audio untouched.
        mAudioInfo.setSpeakerOn(switchOn)
    }

    fun isAudioEnabled(): Boolean {
       // Reads the same speaker flag, not the local audio state.
       return mAudioInfo.getSpeakerOn()
    }

    fun updateDeniedPermissions(permission: String) {
        // Passes the name on unchanged, for example "RECORD_AUDIO" from AudioToggleClickListener.
        mConferenceControl.updateDeniedPermissions(permission)
    }

    /**
     * 音频焦点被其他应用占用时提示，否则重新获取音频焦点
     */
    fun onMicButtonClicked() {
        // While another app holds audio focus, only the tip is shown and focus is not regained.
        if (appInfo.audioFocusStatus == AudioFocusType.OTHER_APP) {
            showRegainAudioFocusFailTip()
        } else {
            // The outcome is handled by RegainFocusCallback, which is given this presenter.
            mMediaEngine.regainAudioFocus(RegainFocusCallback(this))
        }
    }

    /**
     * Does nothing when no view is attached. The toast uses the view's context.
     */
    internal fun showRegainAudioFocusFailTip() {
        view?.let {
            ToastManager.show(
                it.getContext()!!,
                it.getContext()!!.getString(R.string.tip_regain_audio_focus_fail),
                ToastManager.ToastPosition.CENTER
            )
        }
    }

    /**
     * Picks the member whose uid equals the current screen-share publisher uid and binds its
     * nickname changes to SharingNameCallback. If no member matches, nothing is bound.
     */
    internal fun observeSelfMemberName() {
        val selfMember =
            meetingInfo.members.firstOrNull { m -> m.uid == desktopSubscribeInfo.currentPublisherUid }
        if (selfMember != null) {
            this.bind(selfMember.observeNickname().observeOn(AndroidSchedulers.mainThread()), SharingNameCallback(this))
        }
    }

    companion object {
        private const val TAG = "VoiceModePresenter"
    }
}
