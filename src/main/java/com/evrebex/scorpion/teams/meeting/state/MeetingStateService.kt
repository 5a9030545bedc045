/*
 * Receives meeting-engine and media-engine callbacks and keeps the meeting stores and on-screen
 * feedback in step with them. Most callbacks and public actions are not handled here: they wrap
 * `this` in a task object and queue it with submitOnServiceThread. Those tasks reach the stores
 * and helpers through the internal members. Cloud-record, content-network, benefit and banner
 * events are handled inside the callback itself, by updating stores and showing toasts.
 * startServices must run first to register the listeners and request the initial state, and onStop
 * removes the same listeners and closes any open dialog.
 */
package com.evrebex.scorpion.teams.meeting.state

import android.content.Context
import android.content.Intent
import com.evrebex.scorpion.teams.R
import com.evrebex.scorpion.teams.base.MeetingActivityState
import com.evrebex.scorpion.teams.base.MeetingGraph
import com.evrebex.scorpion.teams.di.app.ActivityTracker
import com.evrebex.scorpion.teams.dagger.app.data.NetworkState
import com.evrebex.scorpion.teams.dagger.meeting.data.BannerStore
import com.evrebex.scorpion.teams.dagger.meeting.data.DesktopShareStore
import com.evrebex.scorpion.teams.dagger.meeting.data.DialogStore
import com.evrebex.scorpion.teams.dagger.meeting.data.LocalRecordingStore
import com.evrebex.scorpion.teams.dagger.meeting.data.MeetingStateStore
import com.evrebex.scorpion.teams.dagger.meeting.data.MeetingViewState
import com.evrebex.scorpion.teams.dagger.meeting.data.RecordStatusStore
import com.evrebex.scorpion.teams.dagger.meeting.data.RecordingState
import com.evrebex.scorpion.teams.dagger.meeting.data.ScreenShareStore
import com.evrebex.scorpion.teams.dagger.meeting.data.WriteType
import com.evrebex.scorpion.teams.libs.maxme.media.MediaApi
import com.evrebex.scorpion.teams.libs.maxme.meeting.IMeetingEngine
import com.evrebex.scorpion.teams.module.banner.model.BannerResult
import com.evrebex.scorpion.teams.module.statistics.FridayStatisticsModule
import com.evrebex.scorpion.teams.common.ObservableService
import com.evrebex.scorpion.teams.desktop.publish.DesktopPublishCallback
import com.evrebex.scorpion.teams.desktop.subscribe.DesktopSubscribeCallback
import com.evrebex.scorpion.teams.ui.MeetingActivity
import com.evrebex.scorpion.teams.ui.dialog.customdialog.OneButtonDialog
import com.evrebex.scorpion.teams.ui.gravity.ToastManager
import com.syviza.libeasinote.brush.ToolController
import com.synevel.logger.Logger
import com.synevel.remoteboard.RemoteBoardManager
import com.fenranor.maxme.model.MaxNetworkDirection
import io.reactivex.disposables.CompositeDisposable
import java.util.concurrent.ScheduledExecutorService

/**
 * The two executors go to ObservableService. The internal constructor properties and helper
 * methods are internal so the task classes, which each receive this service, can read the stores
 * and call back into it.
 */
class MeetingStateService(
    serviceThread: ScheduledExecutorService,
    workerThread: ScheduledExecutorService,
    internal val context: Context,
    private val mediaEngine: MediaApi,
    internal val meetingEngine: IMeetingEngine,
    internal val meetingInfo: MeetingStateStore,
    internal val desktopSubscribeInfo: ScreenShareStore,
    internal val desktopSubscribeService: DesktopSubscribeCallback,
    internal val desktopPublishService: DesktopPublishCallback,
    private val netInfo: NetworkState,
    internal val dialogInfo: DialogStore,
    internal val desktopPublishInfo: DesktopShareStore,
    private val cloudRecordInfo: RecordStatusStore,
    internal val localRecordInfo: LocalRecordingStore,
    internal val contextModule: ActivityTracker,
    private val mlBannerInfo: BannerStore,
    internal val meetingViewConfig: MeetingViewState
) : ObservableService(serviceThread, workerThread),
    MeetingStateActions,
    IMeetingEngine.MeetingListener,
    IMeetingEngine.ConnectionListener,
    IMeetingEngine.RoleListener,
    IMeetingEngine.BenefitListener,
    IMeetingEngine.RecordListener, MediaApi.NetworkEventListener,
    MediaApi.MediaEventListener, MediaApi.VideoEventListener, IMeetingEngine.BannerListener {
    private var disposables: CompositeDisposable? = null

    /**
     * onStop closes this dialog and clears it, so a dialog left here does not outlive the service.
     */
    internal var customDialog: OneButtonDialog? = null

    override fun onLocalRecordStateChanged(uid: String, isRecording: Boolean) {
        Logger.warn(TAG, "onLocalRecordStatus isRecording :: $isRecording uid :: $uid")
        // The record flag is not applied here: the uid and flag travel to ParticipantUpdateTask,
        // which runs later on the service thread.
        submitOnServiceThread(ParticipantUpdateTask(this, uid, isRecording))
    }

    /**
     * Status 1 means recording started and 0 means stopped; any other status is only logged. The
     * self member is looked up once from the blocking member list, and every operator uid below is
     * compared with it.
     */
    override fun onCloudRecordStatus(status: Int, uid: String, reason: Int) {
        Logger.warn(TAG, "onCloudRecordStatus status $status uid $uid reason $reason")
        val selfMember = meetingInfo.membersBlocking.find { it.isSelf }
        when (status) {
            // recording started
            1 -> {
                // The toast appears only when another user starts a recording this client did not
                // already mark as RECORDING. The status is set to RECORDING in every case, so a
                // repeated start event shows no second toast.
                if ((cloudRecordInfo.recordStatus != RecordingState.RECORDING) && (selfMember?.uid != uid)) {
                    ToastManager.show(
                        context,
                        context.getString(R.string.toast_record_already_running),
                        ToastManager.ToastPosition.CENTER
                    )
                }
                cloudRecordInfo.setRecordStatus(RecordingState.RECORDING)
            }
            // recording stopped
            0 -> {
                // The STOP_RECORD dialog is requested for every stop event, before the reason is
                // examined.
                dialogInfo.showDialog(DialogStore.DialogType.STOP_RECORD)
                when (reason) {
                    0 -> {
                        // Reason 0: the toast appears only if this client thought recording was on
                        // and someone other than self stopped it. Either way the state becomes
                        // IDLE.
                        if (cloudRecordInfo.recordStatus == RecordingState.RECORDING && (selfMember?.uid != uid)) {
                            ToastManager.show(
                                context,
                                context.getString(R.string.toast_record_stop_other),
                                ToastManager.ToastPosition.CENTER
                            )
                        }
                        cloudRecordInfo.setRecordStatus(RecordingState.IDLE)
                    }
                    400111041, 403111056 -> {
                        // For these two reason codes, a known self member whose role type is not 3
                        // gets SPACE_FULL plus a dialog when the app is in the foreground. A role
                        // type of 3, or no self member at all, gets the toast and IDLE instead.
                        if (selfMember != null && selfMember.getRole().type != 3) {
                            cloudRecordInfo.setRecordStatus(RecordingState.SPACE_FULL)
                            showDialogIfForeground(context.getString(R.string.text_record_space_full))
                        } else {
                            ToastManager.show(
                                context,
                                context.getString(R.string.toast_record_stop_other),
                                ToastManager.ToastPosition.CENTER
                            )
                            cloudRecordInfo.setRecordStatus(RecordingState.IDLE)
                        }
                    }
                    500111006 -> {
                        // Role types 1 and 2 get the dialog and other roles get the toast. With no
                        // self member neither is shown, but the state still falls to IDLE below.
                        if (selfMember != null) {
                            if (selfMember.getRole().type != 1 && selfMember.getRole().type != 2) {
                                ToastManager.show(
                                    context,
                                    context.getString(R.string.toast_record_stop_other),
                                    ToastManager.ToastPosition.CENTER
                                )
                            } else {
                                showDialogIfForeground(context.getString(R.string.service_error_cannot_record))
                            }
                        }
                        cloudRecordInfo.setRecordStatus(RecordingState.IDLE)
                    }
                    else -> {
                        // Unknown reasons still reset the state to IDLE, so the store never stays
                        // RECORDING after a stop event.
                        cloudRecordInfo.setRecordStatus(RecordingState.IDLE)
                        Logger.debug(TAG, "onCloudRecordStatus unknown reason: $reason, operatorUid: $uid")
                    }
                }
            }
            else -> Logger.debug(TAG, "onCloudRecordStatus unknown status: $status, operatorUid: $uid")
        }
    }

    override fun onMeetingInfoUpdate(state: IMeetingEngine.InitMeetingState) {
        // The whole init state is handed to MeetingInfoUpdateAction on the service thread rather
        // than applied on the callback's thread.
        submitOnServiceThread(MeetingInfoUpdateAction(this, state))
    }

    override fun onOptionsUpdated(fromUid: String, operationTime: Long, options: Map<String, Int>) {
        Logger.warn(TAG, "onOptionsChanged fromUid $fromUid operationTime $operationTime options $options")
        // The option map and the uid that changed it go to MeetingSettingsApplier, which runs on
        // the service thread.
        submitOnServiceThread(MeetingSettingsApplier(this, options, fromUid))
    }

    override fun onUserLeaved(uid: String) {
    }

    override fun onNetworkSignalChanged(uuid: String, signal: Int) {
        Logger.warn(TAG, "onNetworkSignalChanged uuid $uuid signal $signal")
        // The per-user signal value is queued as a MeetingUidStateAction and is not stored here.
        submitOnServiceThread(MeetingUidStateAction(this, uuid, signal))
    }

    override fun onContentNetworkUnstable(reason: MaxNetworkDirection) {
        Logger.warn(TAG, "onDesktopNetworkUnstable reason $reason")
        // Only uplink trouble is reported, and only when the local state is not
        // DesktopSharePublisher. Every other direction is ignored.
        when (reason) {
            MaxNetworkDirection.NETWORK_UPLINK -> {
                if (meetingInfo.meetingState != MeetingState.DesktopSharePublisher) {
                    ToastManager.show(
                        context,
                        context.getString(R.string.toast_publisher_network_bad),
                        ToastManager.ToastPosition.CENTER
                    )
                }
            }
            else -> Unit
        }
    }

    override fun onBenefitMsg(benefitType: Int, benefitInfo: IMeetingEngine.VCSBenefitInfo) {
        Logger.warn(TAG, "onBenefitMsg benefitType $benefitType benefitInfo $benefitInfo")
        // Benefit type 2 only records the reason in the store, and type 0 only shows a toast. Any
        // other type does nothing beyond the log.
        when(benefitType) {
            2 -> {
                meetingInfo.setBenefitInfoReason(benefitInfo.reason)
            }
            0 -> {
                // Reason type 1 uses the localized message filled with the nickname. Other reason
                // types show the server message, falling back to empty text when it is null.
                if (benefitInfo.reason.type == 1) {
                    ToastManager.show(
                        context,
                        context.getString(R.string.benefit_join_limit, benefitInfo.nickName),
                        ToastManager.ToastPosition.BOTTOM
                    )
                } else {
                    ToastManager.show(
                        context,
                        benefitInfo.reason.message ?: "",
                        ToastManager.ToastPosition.BOTTOM
                    )
                }
            }
        }
    }

    override fun onViewSettingUpdate(setting: IMeetingEngine.ViewSetting) {
        Logger.warn(TAG, "onViewSettingUpdate")
        // The setting is queued for ViewSettingApplier. This callback is also how the result of
        // requestMeetingViewSetting in startServices arrives.
        submitOnServiceThread(ViewSettingApplier(this, setting))
    }

    /**
     * Fixed value reported to ObservableService.
     */
    override val priority: Int
        get() = 3000

    override fun onBannerResult(bannerResult: BannerResult) {
        Logger.warn(TAG, "onStartBanner result $bannerResult")
        val bannerInfo = bannerResult.bannerInfo
        // A result without bannerInfo is ignored, so the current visibility stays as it is. The
        // info is stored before visibility is switched on, so observers that react to visibility
        // already find it.
        if (bannerInfo != null) {
            mlBannerInfo.bannerInfo = bannerInfo
            mlBannerInfo.setBannerVisible(true)
        }
    }

    override fun onBannerClosed() {
        Logger.warn(TAG, "onStopBanner ")
        // Only visibility is cleared. The last bannerInfo stays in the store until a new result
        // replaces it.
        mlBannerInfo.setBannerVisible(false)
    }

    override fun startServices() {
        // All nine listeners are registered before the notify and request calls below. Any
        // callbacks those calls trigger therefore reach this service.
        meetingEngine.addMeetingListener(this)
        meetingEngine.addConnectionListener(this)
        meetingEngine.addRoleListener(this)
        meetingEngine.addBenefitListener(this)
        meetingEngine.addRecordListener(this)
        meetingEngine.addBannerListener(this)
        mediaEngine.addMediaEventListener(this)
        mediaEngine.addVideoListener(this)
        mediaEngine.addNetworkListener(this)

        // Asks the engine to push its init state, which arrives through onMeetingInfoUpdate.
        meetingEngine.notifyInitMeetingState()
        meetingEngine.disconnect()
        meetingEngine.requestMeetingViewSetting()
    }

    private fun showWhiteboardTip(selfUid: String?, uid: String?, isOpen: Boolean) {
        Logger.warn(
            TAG,
            "showWhiteboardTip selfUid: $selfUid uid: $uid isOpen: $isOpen"
        )
        // No tip is shown for a missing uid or for the user's own action. A uid not found in the
        // member list is also skipped silently.
        if (uid.isNullOrEmpty() || selfUid == uid) {
            return
        }
        val member = meetingInfo.members.find { it.uid == uid }
        member?.let {
            if (isOpen) {
                ToastManager.show(
                    context,
                    context.getString(R.string.toast_user_open_whiteboard, it.getNicknameValue()),
                    ToastManager.ToastPosition.CENTER
                )
            } else {
                ToastManager.show(
                    context,
                    context.getString(R.string.toast_user_close_whiteboard, it.getNicknameValue()),
                    ToastManager.ToastPosition.CENTER
                )
            }
        }
    }

    private fun showDialogIfForeground(string: String) {
        // The dialog is queued with submitDelayed only while the app is in the foreground. In the
        // background the message is dropped.
        if (contextModule.isForeground) {
            submitDelayed(ShowCustomDialogAction(this, string))
        }
    }

    /**
     * Puts the store's option back to the value held in conferenceInfo, then shows the failure
     * toast. A missing entry defaults to 2 for autoMuteType and to 0 for any other option, the
     * same defaults updateMeetingOption uses, so both agree on the baseline.
     */
    internal fun resetMeetingOption(option: String) {
        val value = if ("autoMuteType" == option) {
            meetingInfo.conferenceInfo.option[option] ?: 2
        } else {
            meetingInfo.conferenceInfo.option[option] ?: 0
        }

        meetingInfo.setOption(option, value)
        showOperationResultToast()

    }

    override fun startDesktopPublish(data: Intent) {
        Logger.warn(TAG, "startDesktopPublish")
        // The screen-capture Intent is passed untouched to DesktopPublishAction.
        submitOnServiceThread(DesktopPublishAction(this, data))
    }

    /**
     * Cleans up whatever the old state had running, then applies the whiteboard settings if the
     * new state is Whiteboard. Example: oldState Whiteboard, newState VIDEO and uid of another
     * member: the close tip is shown and nothing else happens. A null newState gets no close tip.
     */
    internal fun handleLastState(
        oldState: MeetingState,
        uid: String,
        newState: MeetingState?
    ) {
        val selfUid = meetingInfo.conferenceInfo.meetingUid
        Logger.warn(TAG, "handleLastState oldState $oldState uid $uid newState $newState")
        when (oldState) {
            MeetingState.Whiteboard -> {
                // Moving from the whiteboard into either desktop-share state shows no close tip.
                if (newState != null && newState != MeetingState.DesktopShareSubscriber && newState != MeetingState.DesktopSharePublisher) {
                    showWhiteboardTip(selfUid, uid, false)
                }
            }
            MeetingState.DesktopShareSubscriber -> {
                // Leaving a subscription stops it and turns off remote-board writing. The tool is
                // set back to pencil, and the active flag and publisher uid are cleared so no
                // share stays marked as running.
                desktopSubscribeService.stopSubscribe()
                RemoteBoardManager.disableWriting()
                RemoteBoardManager.getViewListener()
                    .onToolTypeChanged(ToolController.ToolType.PENCIL)
                desktopSubscribeInfo.setShareActive(false)
                desktopSubscribeInfo.setPublisherUid("")
            }
            MeetingState.DesktopSharePublisher -> {
                // stopDesktopPublish only queues DesktopStopAction, so the publish actually stops
                // after this method returns. backToMeeting then brings MeetingActivity forward.
                stopDesktopPublish()
                desktopSubscribeInfo.setPublisherUid("")
                backToMeeting()
            }
            else -> Unit
        }
        if (newState == MeetingState.Whiteboard) {
            showWhiteboardTip(selfUid, uid, true)

            // Only the user who opened the whiteboard gets WRITE; everyone else is set to
            // NOT_WRITE.
            if (selfUid == uid) {
                meetingInfo.whiteboardWriteMode = WriteType.WRITE
            } else {
                meetingInfo.whiteboardWriteMode = WriteType.NOT_WRITE
            }
        }
    }

    internal fun openWhiteboard() {
        Logger.warn(TAG, "openWhiteboard")
        submitOnServiceThread(WhiteboardOpenAction(this))
    }

    private fun backToMeeting() {
        Logger.warn(TAG, "back to meeting meetingActivityState ${MeetingGraph.meetingActivityState}")
        // BACK returns quietly. Any state other than IN_MEETING is logged as an error and also
        // returns without starting the activity.
        if (MeetingGraph.meetingActivityState == MeetingActivityState.BACK) {
            return
        }
        if (MeetingGraph.meetingActivityState != MeetingActivityState.IN_MEETING) {
            Logger.wtf(TAG, "can't back to video view, because it's not in meeting !")
            return
        }
        val intent = Intent(context, MeetingActivity::class.java).apply {
            //新建一个栈
            addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        }
        // The service holds a plain Context, so Android requires the new-task flag set above for
        // this start to succeed.
        context.startActivity(intent)
    }

    private fun sendOptionUpdate(option: String, value: Int) {
        // Each update sends a one-entry map. The callback is given the option and value so it can
        // act on that single change.
        val options = mapOf(option to value)
        meetingEngine.updateMeetingOptions(options, PropertyUpdateCallback(this, option, value))
    }

    internal fun showOperationResultToast() {
        // Both branches report failure: with a network it is a generic operation failure, without
        // one a network failure.
        if (netInfo.isNetworkAvailable) {
            ToastManager.show(
                context,
                context.getString(R.string.operate_fail),
                ToastManager.ToastPosition.CENTER
            )
        } else {
            ToastManager.show(
                context,
                context.getString(R.string.network_fail),
                ToastManager.ToastPosition.CENTER
            )
        }
    }

    override fun onStop(reason: Int) {
        Logger.warn(TAG, "meeting state service stopped")
        // Teardown mirrors startServices: the dialog is closed, the same nine listeners are
        // removed, and the disposables are released. After this, no engine callback reaches this
        // instance.
        customDialog?.close()
        customDialog = null
        meetingEngine.removeMeetingListener(this)
        meetingEngine.removeBenefitListener(this)
        meetingEngine.removeConnectionListener(this)
        meetingEngine.removeRoleListener(this)
        meetingEngine.removeRecordListener(this)
        meetingEngine.removeBannerListener(this)
        mediaEngine.removeMediaEventListener(this)
        mediaEngine.removeVideoListener(this)
        mediaEngine.removeNetworkListener(this)
        disposables?.apply { dispose() }
        disposables = null
    }


    override fun goToVideo() {
        Logger.warn(TAG, "goToVideo")
        // Like the other public actions, this only queues a task on the service thread and returns
        // at once.
        submitOnServiceThread(GoToVideoAction(this))
    }

    override fun toggleWhiteboard() {
        Logger.verbose(TAG, "toggleWhiteboard meetingState ${meetingInfo.meetingState}")
        // The state logged here may already be different by the time ToggleWhiteboardAction runs.
        submitOnServiceThread(ToggleWhiteboardAction(this))
    }

    override fun stopDesktopPublish() {
        Logger.warn(TAG, "stopDesktopPublish")
        // handleLastState also calls this when leaving the publisher state, so the stop can be
        // queued from either path.
        submitOnServiceThread(DesktopStopAction(this))
    }

    override fun updateMeetingOption(option: String, state: Int) {
        // The current value uses the same defaults as resetMeetingOption. Example: autoMuteType
        // with no stored entry counts as 2, so a request for 2 is ignored and nothing is sent.
        val lastState = if (option == "autoMuteType") {
            meetingInfo.conferenceInfo.option["autoMuteType"] ?: 2
        } else {
            meetingInfo.conferenceInfo.option[option] ?: 0
        }
        Logger.warn(TAG, "updateMeetingOption option $option value $state lastValue $lastState")
        if (lastState == state) {
            Logger.verbose(TAG, "ignore same option")
            return
        }

        val event: MutableMap<String, String> = HashMap()
        // A state of 1 counts as enabled; any other value counts as disabled in the event data.
        val enabled = state == 1
        event["event_result"] = if (enabled) "true" else "false"
        // Options not listed here are sent without a statistics event. turnOnVideoSelfEnabled is
        // logged only when enabled, and allowSelfChangeNickname only when disabled.
        when (option) {
            "shareOption" -> FridayStatisticsModule.scheduleEvent(
                "mob_inMeeting_onlyHostCanOpenShareScreen",
                event
            )
            "whiteBoardOption" -> FridayStatisticsModule.scheduleEvent(
                "mob_inMeeting_onlyHostCanOpenWhiteBoard",
                event
            )
            "locked" -> FridayStatisticsModule.scheduleEvent(
                "mob_inMeeting_lock",
                event
            )
            "turnOnVideoSelfEnabled" -> if (enabled) {
                Logger.verbose(TAG, "禁止参会人自行开启摄像头")
                FridayStatisticsModule.scheduleEvent("mob_prohibit_member_open_camera")
            }
            "unmuteSelfEnabled" -> FridayStatisticsModule.scheduleEvent(
                "mob_inMeeting_forbidUnmute",
                event
            )
            "allowSelfChangeNickname" -> {
                if (!enabled) {
                    FridayStatisticsModule.scheduleEvent("mob_inMeeting_prohibit_member_edit_name")
                }
            }
        }

        // The store is not changed here; only the request goes to the engine, through
        // PropertyUpdateCallback.
        sendOptionUpdate(option, state)


    }

    internal fun convertEngineState(
        it: IMeetingEngine.ShareSource,
        uid: String
    ): MeetingState {
        Logger.warn(TAG, "convertState state $it ownerUid $uid")
        // Desktop maps to DesktopSharePublisher when the owner uid equals the user's own
        // meetingUid, and to DesktopShareSubscriber otherwise. Example: owner "a" while self is
        // "b" gives subscriber.
        return when (it) {
            IMeetingEngine.ShareSource.Video -> MeetingState.VIDEO
            IMeetingEngine.ShareSource.Desktop -> {
                if (uid == meetingInfo.conferenceInfo.meetingUid) MeetingState.DesktopSharePublisher else MeetingState.DesktopShareSubscriber
            }
            IMeetingEngine.ShareSource.Whiteboard -> MeetingState.Whiteboard
        }
    }

    companion object {
        private const val TAG = "MeetingStateService"
    }
}
