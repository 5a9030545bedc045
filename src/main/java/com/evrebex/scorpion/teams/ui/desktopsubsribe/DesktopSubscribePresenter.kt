/*
 * Connects a remote desktop-share video stream to a renderer surface while a view is attached, and
 * drives that view's loading, pause, sharer name, mark views, toolbars and watermark from store
 * streams. onAttached registers for network events, creates the surface, hands it to an item
 * presenter, binds the observers and then calls updateSubscribe(true). That call reinitialises the
 * renderer, adds the remote desktop video and stores the returned index in the store's shareIndex.
 * onDetached undoes this through updateSubscribe(false) before it drops the surface and view.
 * Frame-size callbacks from the media engine are turned into a fitted rectangle for the mark
 * overlay.
 */
package com.evrebex.scorpion.teams.ui.desktopsubsribe

import android.content.Context
import android.view.SurfaceView
import com.evrebex.scorpion.teams.dagger.app.data.NetworkState
import com.evrebex.scorpion.teams.dagger.meeting.data.DesktopShareState
import com.evrebex.scorpion.teams.dagger.meeting.data.DialogStore
import com.evrebex.scorpion.teams.dagger.meeting.data.MeetingMember
import com.evrebex.scorpion.teams.dagger.meeting.data.MeetingStateStore
import com.evrebex.scorpion.teams.dagger.meeting.data.MeetingToolbarState
import com.evrebex.scorpion.teams.dagger.meeting.data.ScreenShareStore
import com.evrebex.scorpion.teams.dagger.user.UserState
import com.evrebex.scorpion.teams.libs.maxme.media.MediaApi
import com.evrebex.scorpion.teams.libs.maxme.meeting.IMeetingEngine
import com.evrebex.scorpion.teams.meeting.state.MeetingState
import com.evrebex.scorpion.teams.ui.base.MvpPresenter
import com.evrebex.scorpion.teams.ui.desktopsubsribe.video.activevideo.ActiveVideoPresenter
import com.evrebex.scorpion.teams.util.StringUtils
import com.synevel.logger.Logger
import com.synevel.remoteboard.screen.ScreenHelper
import io.reactivex.android.schedulers.AndroidSchedulers
import org.webrtc.SurfaceViewRenderer
import org.webrtc.VideoRenderer

/**
 * Receives content frame-size events as a MediaApi.NetworkEventListener while attached.
 */
class DesktopSubscribePresenter (
    private val context: Context,
    internal val desktopSubscribeInfo: ScreenShareStore,
    private val meetingInfo: MeetingStateStore,
    private val mediaEngine: MediaApi,
    private val dialogInfo: DialogStore,
    private val toolbarConfig: MeetingToolbarState,
    private val netInfo: NetworkState,
    private val meetingEngine: IMeetingEngine,
    private val userInfo: UserState
): MvpPresenter<DesktopSubscribeListener>(), MediaApi.NetworkEventListener {
    /**
     * Renderer surface created in onAttached; updateSubscribe and the watermark methods do nothing
     * with it while it is null.
     */
    private var surfaceView: SurfaceView? = null
    /**
     * Held separately from the onAttached parameter so stream callbacks and frame-size events skip
     * view work once onDetached has cleared it.
     */
    private var view: DesktopSubscribeListener? = null

    companion object {
        private const val TAG = "DesktopSubscribeFragmentPresenter"

        /**
         * A single constant string serves as the monitor, so updateSubscribe calls from every
         * presenter instance are serialised against each other.
         */
        private const val LOCK = "LOCK"

        /**
         * These values are copied into the TextInfo fields in addWatermark.
         */
        private const val WATERMARK_POS_X_OFFSET = 26
        private const val WATERMARK_POS_Y_OFFSET = 51
        private const val WATERMARK_COLOR_RED = 51
        private const val WATERMARK_COLOR_GRE = 51
        private const val WATERMARK_FONT_SIZE = 16
    }

    /**
     * The watermark text combines the user's nickname with the mobile number.
     */
    private fun addWatermark() {
        // A null mobile number is replaced by an empty string before formatting.
        val watermark = StringUtils.formatUserLabel(userInfo.nickname, meetingEngine.getMobile() ?: "")
        Logger.verbose(TAG, "addWaterMark watermark $watermark")
        if (surfaceView != null) {
            val textInfo = VideoRenderer.TextInfo()
            textInfo.apply {
                A = WATERMARK_POS_X_OFFSET
                B = WATERMARK_POS_Y_OFFSET
                R = WATERMARK_COLOR_RED
                G = WATERMARK_COLOR_GRE
                FontSize = WATERMARK_FONT_SIZE
                Text = watermark
            }
            // The watermark goes in slot 0, the same slot that removeWatermark closes.
            surfaceView?.let {
                (it as SurfaceViewRenderer).addWatermark(0, textInfo)
            }
        }

    }

    /**
     * Called from the addRemoteDesktopVideo callback on a non-zero result; it returns the share to
     * IDLE and the meeting to VIDEO state.
     */
    private fun onShareSubscribeFail() {
        Logger.verbose(TAG, "onShareSubscribeFail ")
        desktopSubscribeInfo.setShareState(DesktopShareState.IDLE)
        meetingInfo.meetingState = MeetingState.VIDEO
    }
    /**
     * 移除视频水印
     */
    private fun removeWatermark() {
        Logger.verbose(TAG, "removeWaterMark ")

        if (surfaceView != null) {
            surfaceView?.let {
                (it as SurfaceViewRenderer).closeWatermark(0)
            }
        }
    }

    /**
     * Each call builds a new presenter that shares this presenter's context, media engine and
     * stores.
     */
    fun createActiveVideoPresenter(): ActiveVideoPresenter {
        return ActiveVideoPresenter(
            context,
            mediaEngine,
            meetingInfo,
            desktopSubscribeInfo
        )
    }

    fun isNetworkConnected(): Boolean {
        return netInfo.isNetworkAvailable
    }

    /**
     * True for a "board" platform with a "windows" subtype, or for a "pc" platform, ignoring case;
     * "PC" passes, "Board" with "android" does not. A null member yields false because each
     * nullable equals compares against a non-null string.
     */
    private fun isMarkSupported(member: MeetingMember?): Boolean {
        return (member?.platform.equals("board", true) && member?.platformSubType.equals("windows", true)) || member?.platform.equals("pc", true)
    }

    /**
     * updateSubscribe(false) must run before surfaceView is cleared, because its release step
     * needs the surface.
     */
    override fun onDetached(view: DesktopSubscribeListener) {
        Logger.verbose(TAG, "DesktopSubscribe unbind")
        updateSubscribe(false)
        surfaceView = null
        view.removeMarkViews()

        mediaEngine.removeNetworkListener(this)
        this.view = null
    }

    /**
     * getContext() is asserted non-null, so attaching a view without a context throws here.
     */
    override fun onAttached(view: DesktopSubscribeListener) {
        this.view = view
        mediaEngine.addNetworkListener(this)
        // 创建surface
        surfaceView = mediaEngine.createVideoRenderer(view.getContext()!!.applicationContext, false)
        // 创建列表item
        view.showItem(com.evrebex.scorpion.teams.ui.desktopsubsribe.item.DesktopSubscribePresenter(surfaceView!!))

        // 监听共享发起人uid
        desktopSubscribeInfo.publisherUid
            .observeOn(AndroidSchedulers.mainThread())
            .bind {
                // The sharer name is set only when the uid matches a known member.
                val member = meetingInfo.membersBlocking.firstOrNull { candidate -> candidate.uid == it }
                if (member != null)
                    this.view?.setSharerName(member.getNicknameValue())
                val isPlatformCanMark = isMarkSupported(member)
                Logger.warn(TAG,
                    "desktopSubscribeInfo publisherUid uid $it member: $member isPlatformCanMark $isPlatformCanMark"
                )
                // Landscape is locked only for a non-empty publisher uid; the flag passed is
                // whether marking is supported.
                if (!it.isNullOrEmpty()) {
                    this.view?.lockLandscape(isPlatformCanMark)
                }
                if (isPlatformCanMark) {
                    this.view?.addMarkViews()
                    this.view?.setMarkToolbarVisible(toolbarConfig.isMarkToolbarShow())
                } else {
                    this.view?.removeMarkViews()
                }
        }

        // 监听共享状态改变
        desktopSubscribeInfo.shareState
            .observeOn(AndroidSchedulers.mainThread())
            .bind {
                Logger.warn(TAG, "desktopSubscribeInfo subscribeShareState $it")
                // INITIAL and SHARING toggle the loading indicator, PAUSE shows the pause layout
                // and asks for the clear-mark dialog, and other states are ignored.
                when (it) {
                    DesktopShareState.INITIAL -> {
                        this.view?.showLoading(true)
                    }

                    DesktopShareState.SHARING -> {
                        this.view?.showLoading(false)
                    }

                    DesktopShareState.PAUSE -> {
                        //重置标注数据
                        this.view?.showPauseLayout()
                        dialogInfo.showDialog(DialogStore.DialogType.CLEAR_MARK)
                    }

                    else -> {}
                }
            }

        // 观察标注工具栏显示
        toolbarConfig.markToolbarStream
            .observeOn(AndroidSchedulers.mainThread())
            .bind {
                this.view?.setMarkToolbarVisible(it)
            }

        // 监听标注加载显示
        desktopSubscribeInfo.shareActive
            .observeOn(AndroidSchedulers.mainThread())
            .bind {
                // Reads the store's current publisher rather than a stream value, so the check
                // uses whoever is sharing when shareActive emits.
                val publisherUid = desktopSubscribeInfo.currentPublisherUid
                val member = meetingInfo.membersBlocking.firstOrNull { candidate -> candidate.uid == publisherUid }
                val isPlatformCanMark = isMarkSupported(member)
                Logger.verbose(TAG,
                    "desktopSubscribeInfo showMarkLoading $it publisherUid: $publisherUid member: $member isPlatformCanMark $isPlatformCanMark"
                )
                // Unsupported platforms always get the loading indicator turned off, whatever the
                // emitted value.
                if (isPlatformCanMark) {
                    this.view?.showMarkLoading(it)
                } else {
                    this.view?.showMarkLoading(false)
                }
        }

        //监听会议标注禁用
        meetingInfo.markOptionObservable
            .observeOn(AndroidSchedulers.mainThread())
            .bind {
                Logger.info("meetingInfo conferenceMark: $it ")
                // Only a true value acts: it hides the mark toolbar and requests the clear-mark
                // dialog; false changes nothing.
                if (it) {
                    //重置工具栏显示
                    toolbarConfig.setMarkToolbarShow(false)
                    dialogInfo.showDialog(DialogStore.DialogType.CLEAR_MARK)
                }
            }

        toolbarConfig.toolbarShownStream
            .observeOn(AndroidSchedulers.mainThread())
            .bind {
            this.view?.onToolbarShow(it)
        }

        // 观察水印标志
        meetingInfo.meetingViewSettingObservable
            .observeOn(AndroidSchedulers.mainThread())
            .bind {
                Logger.verbose(TAG, "receive water mark setting changed ${it.enableWatermark} .")
                // Lets a settings change add or remove the watermark while already subscribed.
                if (it.enableWatermark) {
                    addWatermark()
                } else {
                    removeWatermark()
                }
            }

        // Runs after every observer is bound, so the INITIAL state it sets reaches the share-state
        // observer and shows loading.
        updateSubscribe(true)
    }

    /**
     * Under the shared lock, true rebinds the surface to the remote desktop and false removes the
     * current subscription and releases the renderer.
     */
    private fun updateSubscribe(isAdd: Boolean) {
        Logger.verbose(TAG, "updateSubscribe add $isAdd ")
        synchronized(LOCK) {
            Logger.warn(TAG, "updateSubscribe activeId: ${desktopSubscribeInfo.shareIndex}")
            if (isAdd) {
                // Returning inside synchronized still releases the monitor.
                if (surfaceView == null) return
                // A PAUSE state is kept so the pause layout stays visible; any other state
                // restarts at INITIAL.
                if (desktopSubscribeInfo.currentShareState != DesktopShareState.PAUSE) {
                    desktopSubscribeInfo.setShareState(DesktopShareState.INITIAL)
                }

                // An index of -1 means nothing is subscribed; an earlier index is removed first
                // and reset to -1 only when the removal reports code 0.
                if (desktopSubscribeInfo.shareIndex != -1) {
                    mediaEngine.removeRemoteDesktopVideo(desktopSubscribeInfo.shareIndex) {
                        Logger.warn(
                            TAG,
                            "add removeRemoteDesktopVideo ret: ${it.code} msg: ${it.msg}"
                        )
                        if (it.code == 0)
                            run { desktopSubscribeInfo.shareIndex = -1 }
                    }
                }

                // The renderer is released and initialised again, as a remote one, before it is
                // bound to the remote desktop.
                surfaceView?.let { mediaEngine.releaseVideoRenderer(it) }
                mediaEngine.initVideoRenderer(surfaceView!!, false)
                // The watermark is reapplied from the current setting because the renderer has
                // just been reinitialised.
                if (meetingInfo.meetingViewSetting.enableWatermark) {
                    addWatermark()
                }
                // On code 0 the returned activeId becomes shareIndex, which a later
                // updateSubscribe call removes.
                mediaEngine.addRemoteDesktopVideo(surfaceView!!) { ret, activeId ->
                    Logger.warn(
                        TAG,
                        "addRemoteDesktopVideo ret: ${ret.code} msg: ${ret.msg} activeId: $activeId"
                    )
                    if (ret.code != 0) {
                        Logger.debug(TAG, "subscribe fail")
                        onShareSubscribeFail()
                    } else {
                        desktopSubscribeInfo.shareIndex = activeId
                    }
                }
            } else {
                if (desktopSubscribeInfo.shareIndex != -1) {
                    // The removal result is handled by RemoveVideoCallback2, which receives this
                    // presenter and the false flag.
                    mediaEngine.removeRemoteDesktopVideo(desktopSubscribeInfo.shareIndex, RemoveVideoCallback2(this, isAdd))
                }
                // The renderer is released even when no index was subscribed.
                surfaceView?.let { mediaEngine.releaseVideoRenderer(it) }
            }
        }
    }

    /**
     * Flips the shown flag in the shared toolbar state; the toolbarShownStream observer then
     * forwards the new value to the view.
     */
    fun toggleToolbar() {
        toolbarConfig.setToolbarShown(!toolbarConfig.isToolbarShown())
    }

    /**
     * Delegates to the meeting store with the given uid and name unchanged.
     */
    fun getWatermarkText(uid: String, name: String): String {
        return meetingInfo.resolveDisplayName(uid, name)
    }

    /**
     * Fits the frame inside the landscape screen while keeping its aspect ratio. For a 1920x1080
     * screen and a 1280x1024 frame, ratioWidth is 1.5 and ratioHeight is about 1.055; the smaller
     * one wins, giving 1350x1080.
     */
    override fun onContentFrameSizeChanged(width: Int, height: Int) {
        Logger.verbose(TAG, "onDesktopFrameSizeChanged frame size width: $width, height $height")
        // Zero or negative sizes are dropped before they can be used as divisors.
        if (width <= 0 || height <= 0) {
            Logger.error(TAG, "receive invalid desktop frame size from sdk, width: $width, height: $height")
            return
        }

        val actualWidth = ScreenHelper.getLandscapeWidth().toFloat()
        val actualHeight = ScreenHelper.getLandscapeHeight().toFloat()

        val ratioWidth = actualWidth / width
        val ratioHeight = actualHeight / height
        val frameWidth: Float
        val frameHeight: Float
        if (ratioWidth > ratioHeight) {
            frameWidth = width * ratioHeight
            frameHeight = actualHeight
        } else {
            frameHeight = height * ratioWidth
            frameWidth = actualWidth
        }
        view?.updateMarkRect(frameWidth, frameHeight, actualWidth, actualHeight)
    }

    /**
     * Hides the mark toolbar and shows the main toolbar, whatever their previous values.
     */
    fun resetToolbar() {
        toolbarConfig.setMarkToolbarShow(false)
        toolbarConfig.setToolbarShown(true)
    }
}
