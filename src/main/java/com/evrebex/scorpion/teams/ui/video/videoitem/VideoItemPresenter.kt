/*
 * Drives one meeting video tile. It hooks the tile's SurfaceView to the media engine according to
 * the model's view type, and mirrors meeting and member state onto a VideoItemContract view.
 * bindVideoItemView sets up the view first. onBind then starts the RxBinder lifecycle and
 * subscribes to the meeting streams and the member's streams. subscribeVideo and unsubscribeVideo
 * add and remove renderers in the engine. onUnbind tears down, in order, the lifecycle, the
 * surface callback, both CompositeDisposables and the view reference. Every UI update is moved
 * onto the Android main thread before it touches the view.
 */
package com.evrebex.scorpion.teams.ui.video.videoitem

import android.view.SurfaceHolder
import android.view.SurfaceView
import com.evrebex.scorpion.teams.R
import com.evrebex.scorpion.teams.dagger.meeting.data.MeetingMember
import com.evrebex.scorpion.teams.dagger.meeting.data.MeetingStateStore
import com.evrebex.scorpion.teams.libs.maxme.media.MediaApi
import com.evrebex.scorpion.teams.ui.base.Bindable
import com.evrebex.scorpion.teams.ui.base.RxBinder
import com.evrebex.scorpion.teams.ui.utils.ClickCallback
import com.evrebex.scorpion.teams.ui.videomodel.VideoItemModel
import com.evrebex.scorpion.teams.ui.videomodel.VideoViewType.ACTIVE_VIDEO
import com.evrebex.scorpion.teams.ui.videomodel.VideoViewType.LOCAL_PREVIEW
import com.evrebex.scorpion.teams.ui.videomodel.VideoViewType.LOCAL_PREVIEW_ACTIVE
import com.evrebex.scorpion.teams.ui.videomodel.VideoViewType.NONE
import com.evrebex.scorpion.teams.ui.videomodel.VideoViewType.REMOTE_VIDEO
import com.synevel.logger.Logger
import com.fenranor.maxme.model.MaxResolution
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.functions.BiFunction
import io.reactivex.functions.Function3
import java.util.concurrent.TimeUnit
import org.webrtc.SurfaceViewRenderer
import org.webrtc.VideoRenderer

/**
 * meetingInfo supplies meeting-wide streams and members, data is the tile's model, which this
 * presenter also mutates, clickHandler receives taps and mediaEngine performs the renderer
 * operations.
 */
class VideoItemPresenter(
        val meetingInfo: MeetingStateStore,
        private val data: VideoItemModel,
        private val clickHandler: ClickCallback,
        val mediaEngine: MediaApi
) : Bindable {
    companion object {
        private const val TAG: String = "VideoItemPresenter"
        /**
         * Handles for the local preview in addLocalVideo and removeLocalVideo; subscribe and
         * unsubscribe derive the same id from viewType, so a removal matches its earlier add.
         */
        private const val LOCAL_VIDEO_ID: Int = 1000
        private const val LOCAL_ACTIVE_VIDEO_ID: Int = 1001
    }

    var view: VideoItemContract? = null
    /**
     * Disposed in onUnbind with a null-safe call, so nothing happens while it is unset.
     */
    var subscriptions: CompositeDisposable? = null
    /**
     * Holds the CompositeDisposable returned by bindStateForMember; those subscriptions are made
     * directly rather than through lifecycle, so they must be disposed on their own in onUnbind.
     */
    private var memberSubscriptions: CompositeDisposable? = null
    /**
     * Every subscribeObservable call binds through this binder; it is initialised in onAttach and
     * disposed in onDetach, so subscriptions made before onAttach or after onDetach are not
     * tracked.
     */
    private val lifecycle = RxBinder()

    /**
     * Only tiles on page 0 follow the main venue uid, while every tile follows the active audio
     * user.
     */
    private fun subscribeActiveAudioAndVenue() {
        if (data.pageIndex == 0) {
            subscribeObservable(meetingInfo.mainVenueUidObservable
                    .observeOn(AndroidSchedulers.mainThread()), MainVenueUidHandler(this))
        }
        subscribeObservable(meetingInfo.activeAudioUserUidObservable
                .observeOn(AndroidSchedulers.mainThread()), ActiveAudioUserHandler(this))
    }

    /**
     * Used only for the ACTIVE_VIDEO tile. data.surfaceView must be non-null, or the !! throws
     * before anything is attached.
     */
    private fun bindStateForActive() {
        Logger.warn(TAG, "bindStateForActive")

        //预览加到大屏
        addSurfaceViewCallback(data.surfaceView!!, data)
        view?.attachSurfaceView(data.surfaceView)

        // The active tile counts as visible when it is either the big view or on the current page;
        // for example, isBigView=false and inCurrentPage=true give true. distinctUntilChanged
        // drops repeats, and the 100 ms debounce only lets a value through once toggling during
        // paging settles. debounce emits on RxJava's computation scheduler, so observeOn brings
        // the result back to the main thread.
        subscribeObservable(Observable.combineLatest(data.bigViewObservable, data.inCurrentPageObservable, BiFunction<Boolean, Boolean, Boolean> { isBigView, inCurrentPage ->
            isBigView || inCurrentPage
        })
                .distinctUntilChanged()
                .debounce(100, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread()), ActiveVideoEnableHandler(this))

        subscribeObservable(meetingInfo.activeVideoEnabledObservable
                .observeOn(AndroidSchedulers.mainThread()), MemberVideoEnableHandler(this))

        subscribeObservable(meetingInfo.activeVideoUserUidObservable
                .observeOn(AndroidSchedulers.mainThread()), ActiveUserChangeHandler(this))

        subscribeObservable(meetingInfo.activeVideoFirstFrameRenderedObservable
                .observeOn(AndroidSchedulers.mainThread()), ActiveVideoFirstFrameHandler(this))

    }

    /**
     * Puts the preview surface in the media-overlay z-order layer and fills the view at the
     * model's width and height with UniformToFill. The !! on this line throws on a null surface
     * before the safe cast below is reached.
     */
    fun setPreviewStretch() {
        Logger.warn(TAG, "setPreviewStretch")
        data.surfaceView!!.setZOrderMediaOverlay(true)
        (data.surfaceView as SurfaceViewRenderer?)
                ?.setStretch(VideoRenderer.JavaStretchContext(
                        true,
                        VideoRenderer.JViewboxStretch.UniformToFill,
                        VideoRenderer.JViewboxStretch.UniformToFill,
                        data.width,
                        data.height))
    }

    /**
     * Unlike the preview, this leaves the z-order alone, and the safe cast skips the call when the
     * surface is null or not a SurfaceViewRenderer.
     */
    fun setVideoStretch() {
        Logger.warn(TAG, "setVideoStretch")
        (data.surfaceView as SurfaceViewRenderer?)
                ?.setStretch(VideoRenderer.JavaStretchContext(
                        true,
                        VideoRenderer.JViewboxStretch.Uniform,
                        VideoRenderer.JViewboxStretch.Uniform,
                        VideoRenderer.JViewboxStretch.UniformToFill,

                        VideoRenderer.JViewboxStretch.Uniform,
                        VideoRenderer.JViewboxStretch.Uniform,
                        VideoRenderer.JViewboxStretch.UniformToFill,

                        VideoRenderer.JViewboxStretch.Boxed,
                        VideoRenderer.JViewboxStretch.Boxed,
                        data.width,
                        data.height))
    }

    /**
     * isUpdate is a one-shot flag: it is cleared before the resolution update, so the next call
     * does a full subscription again.
     */
    fun subscribeVideo() {
        Logger.warn(TAG, "subscribeVideo data.isUpdate ${data.isUpdate}")
        if (data.isUpdate) {
            data.isUpdate = false
            updateVideoResolution()
        } else {
            subscribeVideoInternal()
        }
    }

    private fun subscribeVideoInternal() {
        Logger.warn(TAG, "subscribeVideoInternal viewType ${data.viewType} name ${data.member?.getNicknameValue()} " +
                "uid ${data.member?.uid}")
        // Any exception from the engine, or from a null surfaceView hitting !!, is logged at debug
        // level and swallowed, so the tile stays without video instead of crashing.
        try {
            when (data.viewType) {
                LOCAL_PREVIEW,
                LOCAL_PREVIEW_ACTIVE -> {
                    // Local previews initialise the renderer with true; remote and active tiles
                    // use false.
                    mediaEngine.initVideoRenderer(data.surfaceView!!, true)
                    var id: Int
                    if (data.viewType == LOCAL_PREVIEW_ACTIVE) {
                        data.surfaceView!!.setZOrderMediaOverlay(true)
                        id = LOCAL_ACTIVE_VIDEO_ID
                    } else {
                        id = LOCAL_VIDEO_ID
                    }
                    mediaEngine.addLocalVideo(data.surfaceView!!, id, RemoteVideoSubscribeHandler(this))
                }
                REMOTE_VIDEO -> {
                    data.member?.let { member ->
                        // 在大屏或只有2个人时设置为高清，否则设置为低清
                        val resolution = if (data.isBigView || meetingInfo.members.size == 2) {
                            MaxResolution.RESOLUTION_720
                        } else {
                            MaxResolution.RESOLUTION_360
                        }
                        mediaEngine.initVideoRenderer(data.surfaceView!!, false)
                        Logger.warn(TAG, "add remote video: ${member.uid}/${member.getNicknameValue()}/" +
                                "${data.surfaceView?.hashCode()}")
                        // The remote stream is keyed by member uid and page index; a tile with no
                        // member subscribes nothing.
                        mediaEngine.addRemoteVideo(data.surfaceView!!, member.uid, data.pageIndex,
                                resolution, AddRemoteVideoResultHandler(this))
                    }
                }
                ACTIVE_VIDEO -> {
                    // The active video stays below the media-overlay layer, so a
                    // LOCAL_PREVIEW_ACTIVE surface set to overlay above can draw on top of it.
                    data.surfaceView!!.setZOrderMediaOverlay(false)
                    mediaEngine.initVideoRenderer(data.surfaceView!!, false)
                    mediaEngine.addActiveVideo(data.surfaceView!!, MaxResolution.RESOLUTION_720, VideoStateHandler(this))

                }
                NONE -> {}
            }
        } catch (e: Exception) {
            Logger.debug(TAG, "subscribe video error: $e")
        }
    }

    /**
     * Re-issues addRemoteVideo at RESOLUTION_720 for the same surface and page, and only for
     * REMOTE_VIDEO tiles. It runs outside any try, so a null member or surface throws to the
     * caller.
     */
    private fun updateVideoResolution() {
        Logger.warn(TAG, "updateVideoResolution type ${data.viewType} " +
                "uid ${data.member?.uid}/${data.pageIndex}/${data.member?.getNicknameValue()}/${data.surfaceView?.hashCode()}")
        if (data.viewType == REMOTE_VIDEO) {
            mediaEngine.addRemoteVideo(data.surfaceView!!, data.member!!.uid,
                    data.pageIndex, MaxResolution.RESOLUTION_720, UpdateRemoteVideoResultHandler(this))
        }
    }

    fun updateVideoStretch() {
        Logger.warn(TAG, "updateVideoStretch viewType ${data.viewType}")
        when (data.viewType) {
            LOCAL_PREVIEW,
            LOCAL_PREVIEW_ACTIVE -> setPreviewStretch()
            REMOTE_VIDEO,
            ACTIVE_VIDEO -> setVideoStretch()
            NONE -> {}
        }
    }

    /**
     * With a null member nothing is subscribed, so the tile keeps whatever visibility
     * bindVideoItemView set.
     */
    private fun bindStateForNotActiveVideo(member: MeetingMember?) {
        Logger.warn("VideoItemPresenter ${hashCode()} bindStateForNotActiveVideo: ${member?.getNicknameValue()}/${member?.uid}, viewBig: ${view?.isBigView}")

        // The first-frame stream is handled per member, and the combined stream below decides
        // whether the surface is shown.
        member?.let {
            subscribeObservable(member.observeFirstFrame()
                    .observeOn(AndroidSchedulers.mainThread()), RemoteVideoRenderHandler(member, this))

            //控制每个SurfaceView显示和取消显示
            subscribeObservable(Observable.combineLatest(member.observeVideoEnabled(),
                    data.inCurrentPageObservable,
                    data.bigViewObservable, Function3 { videoEnable: Boolean, isCurrentPage: Boolean, isBigView: Boolean ->
                Logger.warn(TAG, "VideoItemPresenter ${hashCode()} videoEnable: $videoEnable, isCurrentPage: $isCurrentPage, isBigView: $isBigView for member: ${member.getNicknameValue()}")
                // A surface is shown only when the member's video is on and the tile is either on
                // the current page or big; for example, enabled=true, page=false, big=false gives
                // false.
                return@Function3 videoEnable && (isCurrentPage || isBigView)
            })
                    .distinctUntilChanged()
                    .debounce(100L, TimeUnit.MILLISECONDS)
                    .observeOn(AndroidSchedulers.mainThread()), MemberVideoToggleHandler(member, this))
        }
    }

    /**
     * True for a non-active tile whose member is the one currently shown as the active video.
     */
    fun isSelfVideoItem(): Boolean {
        return meetingInfo.activeVideoUserUid == data.member?.uid && data.viewType != ACTIVE_VIDEO
    }

    /**
     * onAttach has to run first, because every subscribeObservable call below binds through the
     * lifecycle it initialises.
     */
    fun onBind() {
        Logger.warn(TAG, "onBind data.viewType：${data.viewType}")
        onAttach() //创建binder
        if (data.viewType == ACTIVE_VIDEO) {
            bindStateForActive() //大屏绑定
        }
        data.member?.let { member ->
            val targetMember = meetingInfo.membersBlocking.find { it.uid == member.uid }
            if (data.viewType != ACTIVE_VIDEO) {
                bindStateForNotActiveVideo(targetMember)
            }
            memberSubscriptions = bindStateForMember(targetMember)
        }
        subscribeActiveAudioAndVenue()
    }

    /**
     * Taps are forwarded only when the tile has a type other than NONE and a member; the callback
     * receives the type, uid and page.
     */
    fun onDoubleTap() {
        Logger.warn(TAG, "onDoubleTap data.viewType ${data.viewType} name ${data.member?.getNicknameValue()} " +
                "uid ${data.member?.uid}")
        if (data.viewType != NONE) {
            if (data.member != null) {
                clickHandler.onItemClick(data.viewType, data.member!!.uid, data.pageIndex)
            }
        }
    }

    fun onClickItem() {
        clickHandler.onDoubleClick()
    }

    /**
     * Disposes the lifecycle subscriptions first, then removes the surface callback stored under
     * the tag, so a reused SurfaceView no longer calls into this presenter.
     */
    fun onUnbind() {
        onDetach()

        (data.surfaceView?.getTag(R.id.videoItemViewSurfaceCallback) as? SurfaceHolder.Callback)?.let {
            data.surfaceView?.holder?.removeCallback(it)
        }
        // Clearing the tag lets addSurfaceViewCallback register a fresh callback the next time
        // this surface is bound.
        data.surfaceView?.setTag(R.id.videoItemViewSurfaceCallback, null)

        memberSubscriptions?.dispose()
        subscriptions?.dispose()
        view = null
    }

    fun unsubscribeVideo() {
        Logger.warn(TAG, "unsubscribeVideo data viewType ${data.viewType} name ${data.member?.getNicknameValue()} " +
                "uid ${data.member?.uid}")
        try {
            when (data.viewType) {
                LOCAL_PREVIEW,
                LOCAL_PREVIEW_ACTIVE -> {
                    // Picks the same id that subscribeVideoInternal used for this view type.
                    val id: Int = if (data.viewType == LOCAL_PREVIEW) LOCAL_VIDEO_ID else LOCAL_ACTIVE_VIDEO_ID
                    mediaEngine.removeLocalVideo(id, FirstRemoveLocalVideoHandler(this, id))
                    data.surfaceView?.let {
                        mediaEngine.releaseVideoRenderer(it)
                    }
                }
                REMOTE_VIDEO -> {
                    data.member?.let { member ->
                        Logger.verbose(TAG, "remove remote video: ${member.uid}/${member.getNicknameValue()}/${data.surfaceView?.hashCode()}")
                        // The remote stream is identified by uid, page and the surface hashCode,
                        // which is 0 when the surface is null.
                        mediaEngine.removeRemoteVideo(member.uid,
                                data.surfaceView?.hashCode() ?: 0,
                                data.pageIndex,
                                RemoveRemoteVideoResultHandler)
                        // 释放渲染器
                        data.surfaceView?.let {
                            mediaEngine.releaseVideoRenderer(it)
                        }
                    }
                }
                ACTIVE_VIDEO -> {
                    Logger.verbose(TAG, "removeActiveVideo activeId ${data.activeId}")
                    // -1 marks "no active stream", so the engine is only asked to remove an id it
                    // gave out.
                    if (data.activeId != -1) {
                        mediaEngine.removeActiveVideo(data.activeId, RemoveActiveVideoResultHandler)
                        data.surfaceView?.let {
                            mediaEngine.releaseVideoRenderer(it)
                        }
                    }
                    // These resets run even when nothing was removed, so the next active video
                    // starts with its first frame unrendered and no id.
                    meetingInfo.isActiveVideoFirstFrameRendered = false
                    data.activeId = -1
                }
                NONE -> {}
            }
        } catch (e: Exception) {
            Logger.debug(TAG, "unsubcribe video error: $e")
        }
    }

    /**
     * The previous view is released before this one replaces it, so two views never share this
     * presenter.
     */
    fun bindVideoItemView(view: VideoItemContract) {
        Logger.warn(TAG, "bindVideoItemView viewType: ${data.viewType}")
        this.view?.releasePresenter()
        this.view = view

        data.member?.let { member ->
            this.view?.setNickname(member.getNicknameValue(), data.viewType == ACTIVE_VIDEO)
            Logger.verbose(TAG, "set user ${member.getNicknameValue()} avatar ${member.avatar}.")
            this.view?.setAvatar(member.avatar, member.getNicknameValue(), member.platform)
            // Volume controls appear only on page 0, matching the page-0-only audio streams in
            // bindStateForMember.
            if (data.pageIndex == 0) {
                this.view?.setVolumeVisible(true)
                this.view?.updateVolumeIcons(member.isAudioEnabled())
            } else {
                this.view?.setVolumeVisible(false)
            }

            Logger.verbose("member name ${member.getNicknameValue()} uid ${member.uid} video enable ${false}")

            // Each new surface starts hidden; the video-enabled subscriptions turn it on later.
            this.view?.setVideoEnabled(false)//create新SurfaceView时，先隐藏，通过VideoItemPresenter绑定状态来控制是否显示
        }

        // NONE tiles are reset to an empty state; every other type shows the volume icons.
        if (data.viewType == NONE) {
            this.view?.resetViews()
        } else {
            this.view?.showVolumeIcons()
        }
    }

    /**
     * Returns a new CompositeDisposable that the caller owns and must dispose; it stays empty when
     * targetMember is null.
     */
    fun bindStateForMember(targetMember: MeetingMember?): CompositeDisposable {
        Logger.warn(TAG, "bindStateForMember targetMember: $targetMember")
        val subscriptions = CompositeDisposable()
        targetMember?.let {
            Logger.verbose(TAG, "bind event for ${it.getNicknameValue()}/${it.uid}")
            subscriptions.add(it.observeVideoEnabled()
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe {
                        Logger.verbose(TAG, "member name ${targetMember.getNicknameValue()} uid ${targetMember.uid} " +
                                "video enable $it")
                        view?.setVideoEnabled(it)
                    })

            // Volume is shown on page 0 only; pageIndex 0 is the non-paged layout.
            view?.setVolumeVisible(data.pageIndex == 0)

            if (data.pageIndex == 0) { // 非分页
                subscriptions.add(it.observeAudioEnabled()
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe { audioEnabled ->
                            view?.updateVolumeIcons(audioEnabled)
                        })

                subscriptions.add(it.observeRole()
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe { roleInfo ->
                            view?.setRole(roleInfo)
                        })

                // The member's audio state is read when each level arrives, so levels reported
                // while muted are dropped.
                subscriptions.add(it.observeVolumeLevel()
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe { volumeLevel ->
                            if (it.isAudioEnabled()) {
                                view?.setVolumeLevel(volumeLevel)
                            }
                        })

                subscriptions.add(it.observeSpeakerEnabled()
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe { speakerEnabled ->
                            view?.setSpeakerState(speakerEnabled)
                        })

                subscriptions.add(it.observeNetworkQualityBad()
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe { badNetwork: Boolean ->
                            view?.setBadNetwork(badNetwork)
                        })
            }

            // When pages are displayed, non-active tiles get a 1-based page suffix; for example,
            // pageIndex 1 turns "Alex" into "Alex[2]".
            subscriptions.add(it.observeNickname()
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe { nickname ->
                        val targetNickname = if (data.getHasDisplayedPages() && data.viewType != ACTIVE_VIDEO) {
                            "$nickname[${data.pageIndex + 1}]"
                        } else {
                            nickname
                        }
                        view?.setNickname(targetNickname, data.viewType == ACTIVE_VIDEO)
                    })
        }
        return subscriptions;
    }

    /**
     * The tag works as a marker, so one SurfaceView never gets a second VideoSurfaceCallback added
     * to its holder.
     */
    fun addSurfaceViewCallback(surfaceView: SurfaceView, itemData: VideoItemModel) {
        Logger.warn(TAG, "addSurfaceViewCallback itemData: $itemData")
        if (surfaceView.getTag(R.id.videoItemViewSurfaceCallback) == null) {
            val videoSurfaceCallback = VideoSurfaceCallback(this, itemData)
            surfaceView.setTag(R.id.videoItemViewSurfaceCallback, videoSurfaceCallback)
            surfaceView.holder.addCallback(videoSurfaceCallback)
        }
    }

    fun getItemData(): VideoItemModel {
        return data
    }

    /**
     * Subscriptions made here last until onDetach disposes the binder.
     */
    fun <T : Any> subscribeObservable(observable: Observable<T>, onNext: (T) -> Unit) {
        lifecycle.bind(observable, onNext)
    }

    fun onAttach() {
        lifecycle.init()
    }

    fun onDetach() {
        lifecycle.dispose()
    }

}
