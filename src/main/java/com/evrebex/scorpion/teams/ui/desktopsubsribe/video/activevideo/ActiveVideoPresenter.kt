/*
 * Drives the active-speaker video tile shown next to a desktop screen share. attachView wraps a
 * new engine renderer surface in a VideoItemModel, then visibility changes and the delayed
 * showShareVideo stream decide whether the view gets that surface. A SurfaceHolder callback on the
 * surface adds the engine's active video when the surface is created and removes it when the
 * surface is destroyed. An activeId of -1 is shared state meaning no stream is registered, and
 * both that callback and release check and reset it. attachView must run before any method that
 * dereferences meeting with !!, and release undoes everything attachView and the callback set up.
 */
package com.evrebex.scorpion.teams.ui.desktopsubsribe.video.activevideo

import android.content.Context
import android.view.SurfaceHolder
import android.view.SurfaceView
import com.evrebex.scorpion.teams.R
import com.evrebex.scorpion.teams.dagger.meeting.data.MeetingMember
import com.evrebex.scorpion.teams.dagger.meeting.data.MeetingStateStore
import com.evrebex.scorpion.teams.dagger.meeting.data.ScreenShareStore
import com.evrebex.scorpion.teams.libs.maxme.media.MediaApi
import com.evrebex.scorpion.teams.libs.maxme.meeting.IMeetingEngine
import com.evrebex.scorpion.teams.ui.base.Bindable
import com.evrebex.scorpion.teams.ui.base.RxBinder
import com.evrebex.scorpion.teams.ui.desktopsubsribe.video.DesktopSubscribePresenter
import com.evrebex.scorpion.teams.ui.desktopsubsribe.video.DesktopSubscribeView2
import com.evrebex.scorpion.teams.ui.videomodel.VideoItemModel
import com.evrebex.scorpion.teams.ui.videomodel.VideoViewType
import com.synevel.logger.Logger
import com.fenranor.maxme.model.MaxResolution
import com.fenranor.maxme.model.MaxRet
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.functions.Consumer
import org.webrtc.SurfaceViewRenderer
import org.webrtc.VideoRenderer
import java.util.concurrent.TimeUnit

class ActiveVideoPresenter(
    private val context: Context,
    val mediaEngine: MediaApi,
    val meetingInfo: MeetingStateStore,
    val desktopSubscribeInfo: ScreenShareStore
) : DesktopSubscribePresenter(desktopSubscribeInfo, meetingInfo), Bindable {
    /**
     * Disposed in release through a safe call, so it is skipped while it is still null.
     */
    var disposables: CompositeDisposable? = null
    private val binder = RxBinder()

    /**
     * Must precede onVisibilityChanged and subscribeToEvents, since both dereference meeting with
     * !!. The !! throws if the engine returns no renderer, and setZOrderMediaOverlay puts this
     * surface above another SurfaceView in the same window.
     */
    fun attachView(view: DesktopSubscribeView2) {
        this.view = view
        val surfaceView = mediaEngine.createVideoRenderer(context, false)!!
        surfaceView.setZOrderMediaOverlay(true)
        meeting = VideoItemModel(surfaceView, VideoViewType.ACTIVE_VIDEO)
    }

    /**
     * When visible, the surface is handed over only while a share is being shown, and the sharing
     * flag is pushed every time. When hidden, the surface is detached without touching the engine
     * stream; that stream only goes away through surfaceDestroyed or release.
     */
    fun onVisibilityChanged(visible: Boolean) {
        Logger.warn(TAG, "onVisibilityChanged visible $visible showShareVideo ${desktopSubscribeInfo.currentShowShareVideo}")
        if (visible) {
            if (desktopSubscribeInfo.currentShowShareVideo) {
                // Safe to repeat on every visibility toggle, because addSurfaceCallback registers
                // at most once per surface.
                addSurfaceCallback(meeting!!.surfaceView!!, meeting!!)
                view?.setSurfaceView2(meeting!!.surfaceView)
            } else {
                view?.setSurfaceView2(null)
            }
            view?.setSharing(desktopSubscribeInfo.currentShowShareVideo)
        } else {
            view?.setSurfaceView2(null)
        }
    }

    /**
     * Subscriptions are disposed first, so handlers that use meeting!! cannot fire after meeting
     * is nulled below.
     */
    fun release() {
        publishState(false)
        disposeSubscriptions()
        meeting?.let {
            // An activeId of -1 means no stream is registered, so the engine calls are skipped.
            // Resetting it to -1 also makes a later surfaceDestroyed a no-op instead of a second
            // removal.
            if (it.activeId != -1) {
                // The removal result is ignored here, unlike in surfaceDestroyed, which logs it.
                mediaEngine.removeActiveVideo(it.activeId, {})
                if (it.surfaceView != null) {
                    mediaEngine.releaseVideoRenderer(it.surfaceView!!)
                }
                meetingInfo.isActiveVideoFirstFrameRendered = false
                it.activeId = -1
            }
        }

        // The tag holds the callback stored by addSurfaceCallback. The safe cast yields null when
        // none was registered, and then nothing is removed.
        val surfaceViewCallback = meeting?.surfaceView?.getTag(R.id.videoItemViewSurfaceCallback) as? SurfaceHolder.Callback
        surfaceViewCallback?.let {
            Logger.verbose(TAG, "surfaceView removeCallback begin")
            meeting?.surfaceView?.holder?.removeCallback(it)
            Logger.verbose(TAG, "surfaceView removeCallback end")
        }
        // Clearing the tag lets addSurfaceCallback register again if this surface is reused.
        meeting?.surfaceView?.setTag(R.id.videoItemViewSurfaceCallback, null)

        disposables?.dispose()
        meeting = null
        view = null
    }

    /**
     * The view tag marks a surface that already has a callback, so calling this repeatedly never
     * stacks duplicate callbacks on the holder.
     */
    private fun addSurfaceCallback(videoRenderer: SurfaceView, videoItem: VideoItemModel) {
        if (videoRenderer.getTag(R.id.videoItemViewSurfaceCallback) == null) {
            val surfaceCallBack = SurfaceCallback(this, videoItem)
            videoRenderer.setTag(R.id.videoItemViewSurfaceCallback, surfaceCallBack)
            videoRenderer.holder.addCallback(surfaceCallBack)
        }
    }

    /**
     * Returns a fresh container that the caller must dispose; a null member yields an empty one.
     * The mic, volume and bad-network updates check currentShowShareVideo when each value arrives,
     * while role and speaker updates always reach the view.
     */
    fun bindMemberEvents(member: MeetingMember?): CompositeDisposable {
        val disposable = CompositeDisposable()
        member?.let {
            Logger.warn(TAG, "bind event for ${it.getNicknameValue()}/${it.uid}")
            disposable.add(it.observeAudioEnabled()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : Consumer<Boolean> {
                    override fun accept(audioEnabled: Boolean) {
                        Logger.warn(TAG, "member audioEnable $audioEnabled showShareVideo ${desktopSubscribeInfo.currentShowShareVideo}")
                        if (desktopSubscribeInfo.currentShowShareVideo) {
                            view?.setMicOn(audioEnabled)
                        }
                    }
                })
            )

            disposable.add(it.observeRole()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : Consumer<IMeetingEngine.RoleInfo> {
                    override fun accept(roleInfo: IMeetingEngine.RoleInfo) {
                        Logger.warn(TAG, "member role $roleInfo")
                        view?.setRoleInfo(roleInfo)
                    }
                })
            )

            disposable.add(it.observeVolumeLevel()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : Consumer<Int> {
                    override fun accept(volumeLevel: Int) {
                        Logger.verbose(TAG, "member volumeLevel $volumeLevel showShareVideo ${desktopSubscribeInfo.currentShowShareVideo} audioEnabled ${it.isAudioEnabled()}")
                        // Volume levels are dropped while the member is muted, so a stale level
                        // cannot show on a muted mic.
                        if (it.isAudioEnabled() && desktopSubscribeInfo.currentShowShareVideo) {
                            view?.setMicLevel(volumeLevel)
                        }
                    }
                })
            )

            disposable.add(it.observeSpeakerEnabled()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : Consumer<Boolean> {
                    override fun accept(speakerEnabled: Boolean) {
                        Logger.warn(TAG, "member speakerEnabled $speakerEnabled")
                        view?.setSpeakerEnabled(speakerEnabled)
                    }
                })
            )

            disposable.add(it.observeNetworkQualityBad()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : Consumer<Boolean> {
                    override fun accept(networkQualityBad: Boolean) {
                        Logger.warn(TAG, "member networkQualityBad $networkQualityBad showShareVideo ${desktopSubscribeInfo.currentShowShareVideo}")
                        if (desktopSubscribeInfo.currentShowShareVideo) {
                            view?.setBadNetworkVisible(networkQualityBad)
                        }
                    }
                })
            )
        }
        return disposable
    }

    /**
     * All presenter-level subscriptions go through the binder, so disposeSubscriptions covers each
     * one.
     */
    fun <T> subscribe3(observable: Observable<T>, onNext: ((T) -> Unit)) {
        binder.bind(observable, onNext)
    }

    fun clearSubscriptions() {
        binder.init()
    }

    fun disposeSubscriptions() {
        binder.dispose()
    }

    /**
     * clearSubscriptions runs first, so the handlers below are bound after the binder is reset.
     */
    fun subscribeToEvents() {
        clearSubscriptions()
        // delay emits on RxJava's computation scheduler, so observeOn moves delivery back to the
        // main thread before any view call.
        subscribe3(desktopSubscribeInfo.showShareVideo.delay(100, TimeUnit.MILLISECONDS).observeOn(AndroidSchedulers.mainThread())) {
            Logger.warn(TAG, "desktopSubscribeInfo showShareVideo $it mView isShowing ${view?.isActive()}")
            // Emissions that arrive while the view is inactive are dropped. onVisibilityChanged
            // applies the current state once the view is visible again.
            if (view?.isActive() == true) {
                if (it) {
                    // 插入SurfaceCallback 回调
                    addSurfaceCallback(meeting!!.surfaceView!!, meeting!!)
                    view?.setSurfaceView2(meeting!!.surfaceView)
                } else {
                    view?.setSurfaceView2(null)
                }
                view?.setSharing(it)
            }
        }
        subscribe3(meetingInfo.activeVideoEnabledObservable.observeOn(AndroidSchedulers.mainThread())) {
            Logger.warn(TAG, "meetingInfo activeVideoEnabled enable $it showShareVideo ${desktopSubscribeInfo.currentShowShareVideo}")
            if (desktopSubscribeInfo.currentShowShareVideo) {
                view?.setVideoShown(it)
            }
        }
        subscribe3(meetingInfo.activeVideoUserUidObservable.observeOn(AndroidSchedulers.mainThread()), ActiveUserChangedHandler(this))
        subscribe3(meetingInfo.activeVideoFirstFrameRenderedObservable.observeOn(AndroidSchedulers.mainThread()), FirstFrameRenderedHandler(this))
        subscribe3(meetingInfo.mainVenueUidObservable.observeOn(AndroidSchedulers.mainThread()), MainVenueUidHandler(this))
        // debounce forwards only an emission followed by 1000 ms of quiet. For example, emissions
        // at 0, 400 and 900 ms produce a single UpdatePositionHandler call at about 1900 ms.
        subscribe3(getOnlineObservable().debounce(1000, TimeUnit.MILLISECONDS).observeOn(AndroidSchedulers.mainThread()), UpdatePositionHandler(this))
    }

    /**
     * The cast throws if the renderer is not a SurfaceViewRenderer. The surface's current width
     * and height are read, so this runs after surfaceChanged and after a stream is added
     * successfully.
     */
    private fun updateVideoStretch() {
        Logger.verbose(TAG, "updateVideoStretch")
        meeting?.surfaceView?.let {
            val surfaceViewRenderer = it as SurfaceViewRenderer
            surfaceViewRenderer.setStretch(VideoRenderer.JavaStretchContext(true, VideoRenderer.JViewboxStretch.Uniform, VideoRenderer.JViewboxStretch.Uniform,
                    VideoRenderer.JViewboxStretch.UniformToFill, VideoRenderer.JViewboxStretch.Uniform, VideoRenderer.JViewboxStretch.Uniform,
                    VideoRenderer.JViewboxStretch.UniformToFill, VideoRenderer.JViewboxStretch.Boxed, VideoRenderer.JViewboxStretch.Boxed,
                    surfaceViewRenderer.width, surfaceViewRenderer.height))
        }
    }

    /**
     * Holds the presenter explicitly and reads presenter.meeting at each event, so it follows the
     * item the presenter holds now, not the one it was built with.
     */
    private inner class SurfaceCallback(private val presenter: ActiveVideoPresenter, private val item: VideoItemModel) : SurfaceHolder.Callback {

        override fun surfaceChanged(holder: SurfaceHolder, format: Int, width: Int, height: Int) {
            Logger.warn(TAG, "addSurfaceViewCallback surfaceChanged")
            // The surface size is kept on the item before the stretch is recomputed for it.
            item.width = width
            item.height = height
            presenter.updateVideoStretch()
        }

        override fun surfaceCreated(holder: SurfaceHolder) {
            Logger.warn(TAG, "addSurfaceViewCallback surfaceCreated")
            val meeting = presenter.meeting
            // The -1 check stops a second add if surfaceCreated fires again while a stream is
            // already registered.
            if (meeting != null && meeting.activeId == -1) {
                presenter.mediaEngine.initVideoRenderer(meeting.surfaceView!!, false)
                // The engine reports the outcome asynchronously through this lambda, with a
                // success flag and the new stream id.
                presenter.mediaEngine.addActiveVideo(meeting.surfaceView!!, MaxResolution.RESOLUTION_180) { ret, activeId ->
                    Logger.warn(TAG, "add active video ret: $ret activeId: $activeId")
                    // activeId is set only on success. After a failure it stays -1, so the next
                    // surfaceCreated tries again.
                    if (ret) {
                        meeting.activeId = activeId
                        presenter.updateVideoStretch()
                    }
                }
            }
        }

        override fun surfaceDestroyed(holder: SurfaceHolder) {
            Logger.warn(TAG, "addSurfaceViewCallback surfaceDestroyed activeId ${presenter.meeting?.activeId}")
            // Mirrors the teardown in release. It unregisters the stream, releases the renderer and
            // clears the first-frame flag, then resets activeId to -1 so the next surfaceCreated
            // re-adds the video.
            if (presenter.meeting != null && presenter.meeting!!.activeId != -1) {
                presenter.mediaEngine.removeActiveVideo(presenter.meeting!!.activeId, RemoveActiveVideoCallback)
                if (presenter.meeting!!.surfaceView != null) {
                    presenter.mediaEngine.releaseVideoRenderer(presenter.meeting!!.surfaceView!!)
                }
                presenter.meetingInfo.isActiveVideoFirstFrameRendered = false
                presenter.meeting!!.activeId = -1
            }
        }
    }

    /**
     * A stateless singleton, so one instance serves every surfaceDestroyed call; it only logs the
     * engine's result code and message.
     */
    private object RemoveActiveVideoCallback : (MaxRet) -> Unit {
        override fun invoke(maxRet: MaxRet) {
            Logger.warn(TAG, "surfaceDestroyed remove active video: ${maxRet.code} msg: ${maxRet.msg}")
        }
    }

    companion object {
        /**
         * Log tag shared by the presenter, its callback class and the removal callback.
         */
        private const val TAG = "ActiveVideoPresenter"
    }
}
