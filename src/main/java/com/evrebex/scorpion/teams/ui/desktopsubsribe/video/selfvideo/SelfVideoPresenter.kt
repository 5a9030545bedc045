/*
 * Shows the user's own camera preview next to a shared desktop and keeps it in step with the share
 * and member state. attachView must run first: it creates the renderer, wraps it in a
 * VideoItemModel held in meeting, and sets the self member, which subscribeStreams then
 * dereferences with !! for every member stream. subscribeStreams routes store and member
 * observables, on the main thread, to handler objects through one RxBinder. A SurfaceHolder
 * callback adds the local video when the surface is created and removes it when the surface is
 * destroyed. onUnbind disposes the subscriptions, removes the video and then clears meeting and
 * view.
 */
package com.evrebex.scorpion.teams.ui.desktopsubsribe.video.selfvideo

import android.content.Context
import android.view.SurfaceHolder
import android.view.SurfaceView
import com.evrebex.scorpion.teams.R
import com.evrebex.scorpion.teams.dagger.meeting.data.MeetingStateStore
import com.evrebex.scorpion.teams.dagger.meeting.data.ScreenShareStore
import com.evrebex.scorpion.teams.libs.maxme.media.MediaApi
import com.evrebex.scorpion.teams.ui.base.Bindable
import com.evrebex.scorpion.teams.ui.base.RxBinder
import com.evrebex.scorpion.teams.ui.desktopsubsribe.video.DesktopSubscribePresenter
import com.evrebex.scorpion.teams.ui.desktopsubsribe.video.DesktopSubscribeView2
import com.evrebex.scorpion.teams.ui.videomodel.VideoItemModel
import com.evrebex.scorpion.teams.ui.videomodel.VideoViewType
import com.synevel.logger.Logger
import io.reactivex.android.schedulers.AndroidSchedulers
import java.util.concurrent.TimeUnit
import org.webrtc.SurfaceViewRenderer
import org.webrtc.VideoRenderer

class SelfVideoPresenter(
    private val context: Context,
    val mediaEngine: MediaApi,
    private val meetingInfo: MeetingStateStore,
    val desktopSubscribeInfo: ScreenShareStore
) : DesktopSubscribePresenter(desktopSubscribeInfo, meetingInfo), Bindable {
    /**
     * Holds every subscription made in subscribeStreams; init() runs there and dispose() runs in
     * onUnbind, so a rebind starts from a fresh set.
     */
    private val binder = RxBinder()

    /**
     * Applies UniformToFill on both axes with the renderer's current width and height; called
     * after surfaceChanged and after addLocalVideo returns code 0. The cast throws
     * ClassCastException if the surface view is any other SurfaceView type.
     */
    private fun updateVideoStretch() {
        Logger.verbose(TAG, "updateVideoStretch")
        meeting?.surfaceView?.apply {
            val renderer = this as SurfaceViewRenderer
            val stretch = VideoRenderer.JViewboxStretch.UniformToFill
            renderer.setStretch(
                VideoRenderer.JavaStretchContext(true, stretch, stretch, renderer.width, renderer.height)
            )
        }
    }

    /**
     * Needs meeting and meeting.member to be non-null, which attachView sets only when the store
     * lists a member with isSelf; otherwise the first member !! throws.
     */
    fun subscribeStreams() {
        binder.init()

        // Waits 100 ms after each share change, then acts only while the view is active. For
        // example, show = true with video enabled installs the surface callback and shows the
        // surface, with pinned and shown both true. show = false detaches the surface and clears
        // sharing, but leaves the pinned and shown flags as they were.
        binder.bind(
            desktopSubscribeInfo.showShareVideo
                .delay(100, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
        ) { show ->
            Logger.warn(TAG, "desktopSubscribeInfo showShareVideo $show view isShowing ${view?.isActive()}")

            if (view?.isActive() == true) {
                if (show && meeting!!.member!!.isVideoEnabled()) {
                    addSurfaceViewCallback(meeting!!.surfaceView!!, meeting!!)
                    view?.setSurfaceView2(meeting!!.surfaceView)
                } else {
                    view?.setSurfaceView2(null)
                }
                view?.setSharing(show)
                if (show) {
                    view?.setPinned(meeting!!.member!!.isVideoEnabled())
                    view?.setVideoShown(meeting!!.member!!.isVideoEnabled())
                }
            }
        }

        // Each member stream goes to a new handler object given this presenter, so every handler
        // can reach the same meeting and view state.
        binder.bind(
            meeting!!.member!!
                .observeVideoEnabled()
                .observeOn(AndroidSchedulers.mainThread()),
            SelfVideoEnableHandler(this)::onMemberVideoEnable
        )

        binder.bind(
            meeting!!.member!!
                .observeAudioEnabled()
                .observeOn(AndroidSchedulers.mainThread()),
            SelfAudioEnableHandler(this)::onMemberAudioEnable
        )

        binder.bind(
            meeting!!.member!!
                .observeVolumeLevel()
                .observeOn(AndroidSchedulers.mainThread()),
            VolumeLevelHandler(this)::onVolumeLevel
        )

        binder.bind(
            meeting!!.member!!
                .observeNetworkQualityBad()
                .observeOn(AndroidSchedulers.mainThread()),
            NetworkQualityHandler(this)::onNetworkQualityBad
        )

        binder.bind(
            meeting!!.member!!
                .observeRole()
                .observeOn(AndroidSchedulers.mainThread()),
            RoleChangeHandler(this)::onMemberRole
        )

        binder.bind(
            meeting!!.member!!
                .observeSpeakerEnabled()
                .observeOn(AndroidSchedulers.mainThread()),
            SpeakerEnabledHandler(this)::onSpeakerEnabled
        )

        binder.bind(
            meetingInfo.mainVenueUidObservable
                .observeOn(AndroidSchedulers.mainThread()),
            MainVenueUidHandler(this)::onMainVenueUid
        )

        // Passes an online value only after 1000 ms with no newer one, so a burst of changes gives
        // one position update.
        binder.bind(
            getOnlineObservable()
                .debounce(1000, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread()),
            PositionUpdateHandler(this)::onUpdatePosition
        )
    }

    /**
     * Can run more than once: each later step null-checks meeting, and the callback lookup skips
     * when no tag is set.
     */
    fun onUnbind() {
        Logger.warn(TAG, "onUnbind")
        // Subscriptions are disposed before meeting and view are cleared, so no handler runs
        // against the nulled fields.
        publishState(false)
        binder.dispose()
        // Removes the local stream before releasing the renderer; FirstUnbindHandler gets the
        // result.
        mediaEngine.removeLocalVideo(LOCAL_VIDEO_ID, FirstUnbindHandler(this)::onFirstUnbind)
        meeting?.surfaceView?.apply {
            mediaEngine.releaseVideoRenderer(this)
        }

        (meeting?.surfaceView?.getTag(R.id.videoItemViewSurfaceCallback) as? SurfaceHolder.Callback)?.apply {
            Logger.verbose(TAG, "surfaceView removeCallback begin")
            meeting?.surfaceView?.holder?.removeCallback(this)
            Logger.verbose(TAG, "surfaceView removeCallback end")
        }

        // Clears the tag so that a later addSurfaceViewCallback on this view installs a new
        // callback.
        meeting?.surfaceView?.setTag(R.id.videoItemViewSurfaceCallback, null)
        meeting = null
        view = null
    }

    /**
     * Replaces any earlier meeting without releasing it, so onUnbind should run before attaching
     * again. The !! throws if createVideoRenderer returns null.
     */
    fun attachView(view: DesktopSubscribeView2) {
        this.view = view

        //默认渲染
        val localRenderer = mediaEngine.createVideoRenderer(context, true)!!
        // On Android this places the preview surface above other SurfaceViews in the window while
        // keeping it below the window itself.
        localRenderer.setZOrderMediaOverlay(true)

        meeting = VideoItemModel(localRenderer, VideoViewType.LOCAL_PREVIEW)

        // Takes the first member flagged isSelf; with none, member stays null.
        val selfItem = meetingInfo.members.firstOrNull {
            it.isSelf
        }
        meeting!!.member = selfItem
    }

    /**
     * Applies the same rules as the showShareVideo subscription, but reads the current store
     * values directly, so the view is right as soon as it becomes visible. Hiding the view only
     * detaches the surface; the stream stays added.
     */
    fun onVisibilityChanged(visible: Boolean) {
        Logger.warn(TAG, "onVisibilityChanged visible $visible showShareVideo ${desktopSubscribeInfo.currentShowShareVideo} videoEnabled ${meeting?.member?.isVideoEnabled()}")
        if (visible) {
            if (!desktopSubscribeInfo.currentShowShareVideo
                || meeting?.member?.isVideoEnabled() != true) {
                view?.setSurfaceView2(null)
            } else {
                addSurfaceViewCallback(meeting!!.surfaceView!!, meeting!!)
                view?.setSurfaceView2(meeting!!.surfaceView)
            }
            view?.setSharing(desktopSubscribeInfo.currentShowShareVideo)
            if(desktopSubscribeInfo.currentShowShareVideo) {
                meeting?.member?.apply {
                    view?.setPinned(meeting!!.member!!.isVideoEnabled())
                    view?.setVideoShown(meeting!!.member!!.isVideoEnabled())
                }
            }
        } else {
            view?.setSurfaceView2(null)
        }
    }

    /**
     * Installs at most one callback per SurfaceView, using the view tag as the marker, so repeated
     * calls from the share stream and visibility changes add nothing more. The callback stores
     * sizes in the captured itemData but reads the meeting field for the view it renders to.
     */
    fun addSurfaceViewCallback(surfaceView: SurfaceView, itemData: VideoItemModel) {
        Logger.warn(TAG, "addSurfaceViewCallback itemData $itemData surfaceView ${surfaceView}")

        if (surfaceView.getTag(R.id.videoItemViewSurfaceCallback) == null) {
            val cb = object : SurfaceHolder.Callback {
                override fun surfaceChanged(holder: SurfaceHolder, format: Int, width: Int, height: Int) {
                    Logger.warn(TAG, "addSurfaceViewCallback surfaceChanged")
                    itemData.width = width
                    itemData.height = height
                    updateVideoStretch()
                }

                override fun surfaceDestroyed(holder: SurfaceHolder) {
                    Logger.warn(TAG, "addSurfaceViewCallback surfaceDestroyed")

                    mediaEngine.removeLocalVideo(
                        LOCAL_VIDEO_ID
                    ) { ret ->
                        Logger.warn(TAG, "first surfaceDestroyed remove Local video result: ${ret.code}")
                        if (ret.code == -1) {
                            // Retry the removal once when the first attempt returns -1
                            mediaEngine.removeLocalVideo(
                                LOCAL_VIDEO_ID
                            ) {
                                // Any code other than -1, and any result of this second try, is
                                // only logged.
                                Logger.warn(TAG, "second surfaceDestroyed remove local video id: $LOCAL_VIDEO_ID  code: ${it.code} msg: ${it.msg}")
                            }
                        }
                    }
                    // This reads meeting when the surface is destroyed, not the captured itemData;
                    // after onUnbind has set meeting to null, renderer release is skipped here.
                    val surfaceView = meeting?.surfaceView
                    if (surfaceView != null) {
                        mediaEngine.releaseVideoRenderer(surfaceView)
                    }
                }

                override fun surfaceCreated(holder: SurfaceHolder) {
                    Logger.warn(TAG, "addSurfaceViewCallback surfaceCreated")

                    // A surface created after onUnbind finds meeting null and does not add local
                    // video.
                    val item = meeting
                    if(item != null) {
                        // Sets up the renderer before the stream is attached to it; the stretch is
                        // applied only when the add returns code 0.
                        mediaEngine.initVideoRenderer(item.surfaceView!!, true)
                        mediaEngine.addLocalVideo(
                            item.surfaceView!!,
                            LOCAL_VIDEO_ID
                        ) { ret ->
                            if (ret.code == 0) {
                                updateVideoStretch()
                            }
                        }
                    }
                }
            }
            // The tag is set with the callback itself so that onUnbind can find it and pass it to
            // removeCallback.
            surfaceView.setTag(R.id.videoItemViewSurfaceCallback, cb)
            surfaceView.holder.addCallback(cb)
        }
    }

    companion object {
        private const val TAG = "SelfVideoPresenter"

        /**
         * Used as the same local stream id in addLocalVideo and in every removeLocalVideo call, so
         * removal matches what was added.
         */
        private const val LOCAL_VIDEO_ID = 2000
    }
}
