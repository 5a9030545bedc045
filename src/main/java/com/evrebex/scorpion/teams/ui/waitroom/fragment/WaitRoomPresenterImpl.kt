/*
 * Presents the waiting room by pushing WaitRoomInfo changes to an attached WaitingRoomView and
 * answering the view's requests as its delegate. On attach it registers itself as delegate, sets
 * the host number and binds each WaitRoomInfo stream on the main thread to the matching view
 * setter. Detach disposes those bindings and drops the view, so attach and detach must be paired.
 * The toggle methods only flip microphone or camera state in WaitRoomInfo, and the change reaches
 * the view through the bound streams. Permission checks read denied entries from AppInfo and
 * grants from RxPermissions.
 */
package com.evrebex.scorpion.teams.ui.waitroom.fragment

import android.Manifest
import android.content.Context
import com.evrebex.scorpion.teams.R
import com.evrebex.scorpion.teams.dagger.app.data.AppInfo
import com.evrebex.scorpion.teams.dagger.user.WaitRoomInfo
import com.evrebex.scorpion.teams.libs.maxme.meeting.IMeetingEngine
import com.evrebex.scorpion.teams.ui.base.MvpPresenter
import com.evrebex.scorpion.teams.util.StringUtils
import com.synevel.logger.Logger
import com.tbruyelle.rxpermissions3.RxPermissions
import io.reactivex.android.schedulers.AndroidSchedulers

class WaitRoomPresenterImpl(
    private val mContext: Context,
    private val mWaitRoomInfo: WaitRoomInfo,
    private val appInfo: AppInfo,
    private val mConferenceControl: IMeetingEngine,
    private val waitingRoomControlService: com.evrebex.scorpion.teams.service.waitroom.WaitingRoomView
) : MvpPresenter<WaitingRoomView>(), WaitingRoomDelegate {

    /**
     * Null outside an attachView/detachView pair; every use goes through a safe call.
     */
    private var view: WaitingRoomView? = null

    /**
     * The microphone starts open when isAutoAdmit is true and the camera when isHost is true.
     */
    init {
        mWaitRoomInfo.setMicrophoneOpen(mWaitRoomInfo.isAutoAdmit)
        mWaitRoomInfo.setCameraOpen(mWaitRoomInfo.isHost)
    }

    /**
     * Reports a denial by looking for the RECORD_AUDIO entry among AppInfo's pending items, not by
     * asking the system.
     */
    override fun isMicPermissionDenied(): Boolean {
        return appInfo.pendingItems.contains("RECORD_AUDIO")
    }

    override fun updateDeniedPermissions(permission: String) {
        mConferenceControl.updateDeniedPermissions(permission)
    }

    override fun attachView(view: WaitingRoomView) {
        this.view = view
        // Registering as delegate lets the view's click handlers call back into this presenter.
        this.view?.setDelegate(this)
        this.view?.setNumber(StringUtils.insertSpaces(mWaitRoomInfo.hostId))
        bind(
            mWaitRoomInfo.getTitleChanges().observeOn(AndroidSchedulers.mainThread())
        ) { title: String ->
            Logger.warn("WaitingRoomFragmentPresenter", "WaitRoomInfo title $title")
            // An empty title falls back to the default waiting-room subtitle; for example "" shows
            // text_waiting_room_sub, while "Standup" is shown as is.
            var displayTitle = title
            if (displayTitle.isEmpty()) {
                displayTitle = mContext.getString(R.string.text_waiting_room_sub)
            }
            this.view?.setTitle(displayTitle)
        }

        bind(
            mWaitRoomInfo.getDescriptionChanges().observeOn(AndroidSchedulers.mainThread())
        ) { description: String ->
            Logger.warn("WaitingRoomFragmentPresenter", "WaitRoomInfo description $description")
            this.view?.setDescription(description)
        }

        bind(
            mWaitRoomInfo.getIconUrlChanges().observeOn(AndroidSchedulers.mainThread())
        ) { iconUrl: String ->
            Logger.warn("WaitingRoomFragmentPresenter", "WaitRoomInfo iconUrl $iconUrl")
            this.view?.setLogo(iconUrl)
        }

        bind(
            mWaitRoomInfo.getMeetingTopicChanges().observeOn(AndroidSchedulers.mainThread())
        ) { meetingTopic: String ->
            Logger.warn("WaitingRoomFragmentPresenter", "WaitRoomInfo meetingTopic $meetingTopic")
            this.view?.setTopic(meetingTopic)
        }

        bind(
            mWaitRoomInfo.microphoneOpenChanges.observeOn(AndroidSchedulers.mainThread())
        ) { isMicrophoneOpen: Boolean ->
            Logger.warn(
                "WaitingRoomFragmentPresenter",
                "WaitRoomInfo isMicrophoneOpen $isMicrophoneOpen"
            )
            this.view?.setMicEnabled(isMicrophoneOpen)
        }

        bind(
            mWaitRoomInfo.cameraOpenChanges.observeOn(AndroidSchedulers.mainThread())
        ) { isCameraOpen: Boolean ->
            Logger.warn(
                "WaitingRoomFragmentPresenter",
                "WaitRoomInfo isCameraOpen $isCameraOpen"
            )
            this.view?.setCameraEnabled(isCameraOpen)
        }
    }

    override fun detachView(view: WaitingRoomView) {
        // The streams are dropped with the view, so each attach binds them once.
        disposeBinder()
        this.view = null
    }

    override fun leaveWaitingRoom() {
        Logger.warn("WaitingRoomFragmentPresenter", "leaveWaitingRoom ")

        // Leaving goes through the waiting-room service; this presenter changes none of its own
        // state here.
        waitingRoomControlService.leaveWithReason(0)
    }

    override fun toggleMicrophone(rxPermissions: RxPermissions?, requestPermission: () -> Unit) {
        Logger.warn("WaitingRoomFragmentPresenter", "toggleMicrophoneOpen ")

        // Turning the microphone off needs no permission; turning it on needs RECORD_AUDIO, and a
        // null rxPermissions counts as not granted.
        if (!mWaitRoomInfo.isMicrophoneOpen) {
            val isMicGranted: Boolean =
                rxPermissions?.isGranted(Manifest.permission.RECORD_AUDIO) ?: false
            Logger.verbose("WaitingRoomFragmentPresenter", "isMicGranted:  $isMicGranted")

            if (isMicGranted) {
                // The flag is known to be false here, so this sets it to true.
                mWaitRoomInfo.setMicrophoneOpen(!mWaitRoomInfo.isMicrophoneOpen)
            } else {
                // Without the permission the state stays closed and the caller's callback decides
                // how to ask for it.
                requestPermission.invoke()
            }
        } else {
            mWaitRoomInfo.setMicrophoneOpen(!mWaitRoomInfo.isMicrophoneOpen)
        }
    }

    /**
     * Checks AppInfo's pending items for the CAMERA entry.
     */
    override fun isCameraPermissionDenied(): Boolean {
        return appInfo.pendingItems.contains("CAMERA")
    }

    override fun toggleCamera(
        rxPermissions: RxPermissions?,
        requestPermission: () -> Unit
    ) {
        Logger.warn("WaitingRoomFragmentPresenter", "toggleCameraOpen ")

        // Same rule as the microphone: closing is unconditional, while opening requires CAMERA to
        // be granted, otherwise requestPermission runs and the state stays unchanged.
        if (!mWaitRoomInfo.isCameraOpen) {
            val isCameraGranted: Boolean =
                rxPermissions?.isGranted(Manifest.permission.CAMERA) ?: false
            Logger.verbose("WaitingRoomFragmentPresenter", "isCameraGranted:  $isCameraGranted")

            if (isCameraGranted) {
                mWaitRoomInfo.setCameraOpen(!mWaitRoomInfo.isCameraOpen)
            } else {
                requestPermission.invoke()
            }
        } else {
            mWaitRoomInfo.setCameraOpen(!mWaitRoomInfo.isCameraOpen)
        }
    }

    companion object
}
