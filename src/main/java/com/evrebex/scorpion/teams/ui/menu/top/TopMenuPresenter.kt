/*
 * Drives the top meeting menu. subscribeData binds meeting, camera, toolbar, permission,
 * screen-share, recording and audio streams to observer objects that receive this presenter. User
 * actions such as leaving, ending, switching camera or picking a speaker go straight to the
 * engine, the services and the toolbar state. Calls are expected in the order attachView,
 * subscribeData, then detachView, which drops the view and disposes the bindings. Toolbar
 * visibility is written to MeetingToolbarState rather than to the view.
 */
package com.evrebex.scorpion.teams.ui.menu.top

import com.evrebex.scorpion.teams.dagger.app.data.AppInfo
import com.evrebex.scorpion.teams.dagger.meeting.data.AudioModeManager
import com.evrebex.scorpion.teams.dagger.meeting.data.LocalMediaState
import com.evrebex.scorpion.teams.dagger.meeting.data.LocalRecordingStore
import com.evrebex.scorpion.teams.dagger.meeting.data.MeetingStateStore
import com.evrebex.scorpion.teams.dagger.meeting.data.MeetingToolbarState
import com.evrebex.scorpion.teams.dagger.meeting.data.MeetingViewState
import com.evrebex.scorpion.teams.dagger.meeting.data.RecordStatusStore
import com.evrebex.scorpion.teams.dagger.meeting.data.ScreenShareStore
import com.evrebex.scorpion.teams.dagger.user.UserState
import com.evrebex.scorpion.teams.libs.maxme.meeting.IMeetingEngine
import com.evrebex.scorpion.teams.meeting.state.MeetingState
import com.evrebex.scorpion.teams.service.meeting.meetingdevice.MeetingSpeakerDevice
import com.evrebex.scorpion.teams.service.meeting.selfconfig.SelfConfigService
import com.evrebex.scorpion.teams.ui.base.Bindable
import com.evrebex.scorpion.teams.ui.base.RxBinder
import com.evrebex.scorpion.teams.ui.dialog.meetinginfo.MeetingInfoSheetPresenter
import com.evrebex.scorpion.teams.ui.meeting.VideoPageListener
import com.synevel.logger.Logger
import com.fenranor.maxme.model.MaxSpeakerDeviceInfo
import com.fenranor.maxme.model.MaxSpeakerType
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers

/**
 * The fields declared internal are visible throughout the module, so other classes there, such as
 * the observers, can reach these stores through the presenter.
 */
class TopMenuPresenter(
    private val mAppInfo: AppInfo,
    internal val mMeetingInfo: MeetingStateStore,
    private val mSelfConfig: LocalMediaState,
    internal val mToolbarConfig: MeetingToolbarState,
    private val navigator: VideoPageListener?,
    private val mMeetingEngine: IMeetingEngine,
    private val mSelfConfigService: SelfConfigService,
    private val mMeetingDeviceStateServiceImpl: MeetingSpeakerDevice,
    private val mDesktopSubscribeInfo: ScreenShareStore,
    internal val mCloudRecordInfo: RecordStatusStore,
    private val mLocalRecordInfo: LocalRecordingStore,
    private val userInfo: UserState,
    private val audioInfo: AudioModeManager,
    internal val meetingViewConfig: MeetingViewState,
) : Bindable {

    /**
     * The view is null until attachView and again after detachView. Every use goes through a safe
     * call, so calls made without a view are skipped.
     */
    internal var view: TopMenuView2? = null
    /**
     * Holds the Rx bindings. initSubscriptions starts it, subscribe adds to it, and
     * disposeSubscriptions ends them all.
     */
    private val subscriptionManager = RxBinder()

    /**
     * 执行结束会议操作
     */
    internal fun dismissMeetingInternal() {
        Logger.warn("TopMenuPresenter", "dismissMeetingInternal")
        // The engine's reply only reaches a logger. The page is finished right after the request,
        // without depending on that reply.
        mMeetingEngine.dismissMeeting(DismissResultLogger)
        navigator?.finishMeeting()
    }

    /**
     * 离开会议
     */
    private fun leaveMeetingInternal() {
        Logger.warn("TopMenuPresenter", "leaveMeetingInternal")
        // Follows the same order as dismissMeetingInternal, using leaveMeeting instead of
        // dismissMeeting.
        mMeetingEngine.leaveMeeting(LeaveMeetingResultLogger)
        navigator?.finishMeeting()
    }

    /**
     * 结束会议按钮点击监听
     */
    private fun showDismissDialog() {
        // Only opens a confirmation: the action bound to this presenter is handed to the view, and
        // nothing is ended here.
        view?.showConfirmDialog(DismissMeetingAction(this))
    }

    internal fun toggleToolbar() {
        // Toggling a shown toolbar restarts its auto-hide instead of hiding it; a hidden one is
        // shown directly.
        if (mToolbarConfig.isToolbarShown()) {
            view?.scheduleAutoHide()
        } else {
            mToolbarConfig.setToolbarShown(true)
        }
    }

    fun restartAutoHide() {
        // Only writes the bottom-toolbar flag into toolbar state. Unlike toggleToolbar, it never
        // calls the view itself.
        mToolbarConfig.setBottomToolbarShow(true)
    }

    fun subscribeData() {
        // Each stream is moved to the main thread before its observer runs. The merged recording
        // stream goes through RecordingStatusMerger and distinctUntilChanged. For example, cloud
        // RECORDING followed by a local recording starting emits true once, not twice.
        initSubscriptions()

        // 监听会议信息
        subscribe(
            mMeetingInfo.conferenceInfoObservable.observeOn(AndroidSchedulers.mainThread()),
            ConferenceInfoObserver(this)
        )

        // 订阅本地摄像头状态
        subscribe(
            mSelfConfig.videoEnabledChanges().observeOn(AndroidSchedulers.mainThread()),
            LocalVideoStateObserver(this)
        )

        // 订阅工具栏显隐控制
        subscribe(
            mToolbarConfig.toolbarShownStream.observeOn(AndroidSchedulers.mainThread()),
            ShowToolbarObserver(this)
        )

        // 订阅剩余工具栏显隐控制
        subscribe(
            mToolbarConfig.extendedBottomToolbarShowStream.observeOn(AndroidSchedulers.mainThread()),
            ExtendedToolbarObserver(this)
        )

        // 订阅工具栏更新
        subscribe(
            mToolbarConfig.bottomToolbarStream.observeOn(AndroidSchedulers.mainThread()),
            ToolbarRefreshObserver(this)
        )

        // 订阅自身权限变化
        val selfMember = mMeetingInfo.members.firstOrNull { it.isSelf }
        // The member list is read only once here. If self is absent at subscribe time, no
        // permission binding is made, even if self appears later.
        if (selfMember != null) {
            subscribe(
                selfMember.observePermissions().observeOn(AndroidSchedulers.mainThread()),
                ClosePermissionCallback(this)
            )
        }

        // 订阅其它共享者状态
        subscribe(
            mDesktopSubscribeInfo.publisherUid.observeOn(AndroidSchedulers.mainThread()),
            DesktopPublisherObserver(this)
        )

        // 订阅录制状态
        subscribe(
            mCloudRecordInfo.recordStatusChanges.observeOn(AndroidSchedulers.mainThread()),
            CloudRecordStateObserver(this)
        )

        // 订阅云录制和本地录制状态
        subscribe(
            Observable.combineLatest(
                mCloudRecordInfo.recordStatusChanges,
                mLocalRecordInfo.hasLocalRecording,
                RecordingStatusMerger
            )
                .distinctUntilChanged()
                .observeOn(AndroidSchedulers.mainThread()),
            RecordStatusObserver(this)
        )

        // 扬声器
        subscribe(audioInfo.audioModeObservable.observeOn(AndroidSchedulers.mainThread()), AudioModeCallback(this))
        subscribe(
            mToolbarConfig.changeAudioModeTipStream.observeOn(AndroidSchedulers.mainThread()),
            ShowAudioModeObserver(this)
        )
        subscribe(audioInfo.statusObservable.observeOn(AndroidSchedulers.mainThread()), AudioModeChangeObserver(this))

    }

    fun switchCamera() {
        mSelfConfigService.switchCamera()
    }

    fun attachView(view: TopMenuView2) {
        this.view = view
    }

    fun getSpeakerType(): MaxSpeakerType = audioInfo.audioMode

    fun <T> subscribe(observable: Observable<T>, onNext: (T) -> Unit) = subscriptionManager.bind(observable, onNext)

    fun initSubscriptions() = subscriptionManager.init()

    fun disposeSubscriptions() = subscriptionManager.dispose()

    fun detachView() {
        // The view is cleared before disposal, so anything delivered during teardown finds no
        // view.
        view = null
        disposeSubscriptions()
    }

    /**
     * 创建MeetingInfoController
     */
    fun createMeetingInfoController(): MeetingInfoSheetPresenter {
        // Builds a new sheet presenter on every call, sharing this presenter's meeting store,
        // engine and user state.
        return MeetingInfoSheetPresenter(mMeetingInfo, mMeetingEngine, userInfo)
    }

    /**
     * 获取扬声器列表
     */
    fun getSpeakerDevices(): Array<MaxSpeakerDeviceInfo> {
        return mMeetingDeviceStateServiceImpl.speakerDevices
    }

    fun isAudioFocusSeized(): Boolean {
        return mAppInfo.isAudioFocusIsSeized()
    }

    /**
     * 扩展底部工具栏是否显示
     *
     * @return 扩展底部工具栏是否显示
     */
    fun isExtendedToolbarShown(): Boolean {
        return mToolbarConfig.isExtendedBottomToolbarShow()
    }

    /**
     * 当前是否为共享订阅状态
     *
     * @return 是否为共享订阅状态
     */
    fun isDesktopShareSubscriber(): Boolean {
        // Only the subscriber state counts, so a local publisher gets false.
        return mMeetingInfo.meetingState == MeetingState.DesktopShareSubscriber
    }

    fun leaveMeeting() {
        // Self is found by isSelf, and role types 1 and 2 count as host. If self is missing or has
        // no role, let receives null and the check is false, so that user leaves without a dialog.
        val isHost =
            mMeetingInfo.members.firstOrNull { it.isSelf }?.getRole().let { it?.type == 2 || it?.type == 1 }
        Logger.verbose("TopMenuPresenter", "leaveMeeting isHost $isHost")
        if (isHost) {
            // Hosts choose between leaving and ending. Ending goes through showDismissDialog,
            // which asks for one more confirmation.
            view?.showLeaveMeetingDialog(
                this::leaveMeetingInternal,
                this::showDismissDialog
            )
        } else {
            leaveMeetingInternal()
        }
    }

    fun navigateBack() {
        navigator?.moveToBack()
    }

    fun selectSpeaker(type: MaxSpeakerType, deviceGuid: String) {
        Logger.warn("TopMenuPresenter", "selectSpeaker deviceGuid $deviceGuid")
        mMeetingDeviceStateServiceImpl.applySpeakerConfig(type, deviceGuid, true, true)
    }

    fun setToolbarVisibleState(visible: Boolean) {
        // Hiding is refused while the audio-mode tip shows: visible=false with the tip up still
        // writes true. Otherwise the requested value is written as is.
        if (!visible && mToolbarConfig.isChangeAudioModeTipShow()) {
            mToolbarConfig.setToolbarShown(true)
        } else {
            mToolbarConfig.setToolbarShown(visible)
        }
    }

    companion object

}
