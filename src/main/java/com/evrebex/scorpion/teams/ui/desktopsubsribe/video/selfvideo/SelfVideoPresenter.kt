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
    private val mediaEngine: MediaApi,
    private val meetingInfo: MeetingStateStore,
    private val desktopSubscribeInfo: ScreenShareStore
) : DesktopSubscribePresenter(desktopSubscribeInfo, meetingInfo), Bindable by RxBinder() {

    private fun updateVideoStretch() {
        Logger.verbose(TAG, "updateVideoStretch")
        mData?.surfaceView?.apply {
            // The cast assumes the renderer from createVideoRenderer is a SurfaceViewRenderer; any
            // other SurfaceView throws here.
            val renderer = this as SurfaceViewRenderer
            val stretch = VideoRenderer.JViewboxStretch.UniformToFill
            renderer.setStretch(
                VideoRenderer.JavaStretchContext(true, stretch, stretch, renderer.width, renderer.height)
            )
        }
    }

    override fun subscribeStreams() {
        clearSubscriptions()

        // Values arrive 100 ms late on the main thread and are applied only while the view is
        // showing.
        subscribe(
            desktopSubscribeInfo.showShareVideoObservable
                .delay(100, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
        ) { show ->
            Logger.warn(TAG, "desktopSubscribeInfo showShareVideo $show mView isShowing ${mView?.isShowing}")

            if (mView?.isShowing == true) {
                // Requires attachView to have run and found a self member; otherwise the non-null
                // assertions throw.
                if (show && mData!!.member!!.isVideoEnabled) {
                    addSurfaceViewCallback(mData!!.surfaceView!!, mData!!)
                    mView?.setSurfaceView2(mData!!.surfaceView)
                } else {
                    mView?.setSurfaceView2(null)
                }
                mView?.setSharing(show)
                if (show) {
                    mView?.setPinned(mData!!.member!!.isVideoEnabled)
                    mView?.setHighlighted(mData!!.member!!.isVideoEnabled)
                }
            }
        }

        subscribe(
            mData!!.member!!
                .videoEnabledObservable
                .observeOn(AndroidSchedulers.mainThread()),
            SelfVideoEnableHandler(this)
        )

        subscribe(
            mData!!.member!!
                .audioEnabledObservable
                .observeOn(AndroidSchedulers.mainThread()),
            SelfAudioEnableHandler(this)
        )

        subscribe(
            mData!!.member!!
                .volumeLevelObservable
                .observeOn(AndroidSchedulers.mainThread()),
            VolumeLevelHandler(this)
        )

        subscribe(
            mData!!.member!!
                .networkQualityBadObservable
                .observeOn(AndroidSchedulers.mainThread()),
            NetworkQualityHandler(this)
        )

        subscribe(
            mData!!.member!!
                .roleObservable
                .observeOn(AndroidSchedulers.mainThread()),
            RoleChangeHandler(this)
        )

        subscribe(
            mData!!.member!!
                .speakerEnabledObservable
                .observeOn(AndroidSchedulers.mainThread()),
            SpeakerEnabledHandler(this)
        )

        subscribe(
            meetingInfo.mainVenueUidObservable
                .observeOn(AndroidSchedulers.mainThread()),
            MainVenueUidHandler(this)
        )

        // Updates closer than 1000 ms apart reach the handler once, with the latest value.
        subscribe(
            mUpdatePositionObservable
                .debounce(1000, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread()),
            PositionUpdateHandler(this)
        )
    }

    override fun onUnbind() {
        Logger.warn(TAG, "onUnbind")
        // Subscriptions are disposed before mData and mView are cleared, so no handler runs
        // against the nulled fields.
        publishState(false)
        disposeSubscriptions()
        mediaEngine.removeLocalVideo(LOCAL_VIDEO_ID, FirstUnbindHandler(this))
        mData?.surfaceView?.apply {
            mediaEngine.removeVideoPreview(this)
        }

        (mData?.surfaceView?.getTag(R.id.videoItemViewSurfaceCallback) as? SurfaceHolder.Callback)?.apply {
            Logger.verbose(TAG, "surfaceView removeCallback begin")
            mData?.surfaceView?.holder?.removeCallback(this)
            Logger.verbose(TAG, "surfaceView removeCallback end")
        }

        mData?.surfaceView?.setTag(R.id.videoItemViewSurfaceCallback, null)
        mData = null
        mView = null
    }

    override fun attachView(view: DesktopSubscribeView2) {
        mView = view

        //默认渲染
        val localRenderer = mediaEngine.createVideoRenderer(context, true)
        // Places this surface above other non-overlay surfaces in the same window.
        localRenderer.setZOrderMediaOverlay(true)

        mData = VideoItemModel(localRenderer, VideoViewType.LOCAL_PREVIEW)

        val selfItem = meetingInfo.members.firstOrNull {
            it.isSelf
        }
        mData!!.member = selfItem
    }

    override fun onVisibilityChanged(visible: Boolean) {
        Logger.warn(TAG, "onVisibilityChanged visible $visible showShareVideo ${desktopSubscribeInfo.isShowShareVideo} videoEnabled ${mData?.member?.isVideoEnabled}")
        // Mirrors the showShareVideo handler, but reads the current share and video state instead
        // of an emitted value.
        if (visible) {
            if (!desktopSubscribeInfo.isShowShareVideo
                || mData?.member?.isVideoEnabled != true) {
                mView?.setSurfaceView2(null)
            } else {
                addSurfaceViewCallback(mData!!.surfaceView!!, mData!!)
                mView?.setSurfaceView2(mData!!.surfaceView)
            }
            mView?.setSharing(desktopSubscribeInfo.isShowShareVideo)
            if(desktopSubscribeInfo.isShowShareVideo) {
                mData?.member?.apply {
                    mView?.setPinned(mData!!.member!!.isVideoEnabled)
                    mView?.setHighlighted(mData!!.member!!.isVideoEnabled)
                }
            }
        } else {
            mView?.setSurfaceView2(null)
        }
    }

    private fun addSurfaceViewCallback(surfaceView: SurfaceView, itemData: VideoItemModel) {
        Logger.warn(TAG, "addSurfaceViewCallback itemData $itemData surfaceView ${surfaceView}")

        // The tag doubles as a guard so each SurfaceView gets at most one holder callback;
        // onUnbind removes the callback and clears the tag, which lets a later bind register
        // again.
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

                    // Removal reports its result through the callback; the preview removal below
                    // runs without waiting for it.
                    mediaEngine.removeLocalVideo(
                        LOCAL_VIDEO_ID
                    ) { ret ->
                        Logger.warn(TAG, "first surfaceDestroyed remove Local video result: ${ret.code}")
                        if (ret.code == -1) {
                            // Retry the removal once when the first attempt returns -1
                            mediaEngine.removeLocalVideo(
                                LOCAL_VIDEO_ID
                            ) {
                                Logger.warn(TAG, "second surfaceDestroyed remove local video id: $LOCAL_VIDEO_ID  code: ${it.code} msg: ${it.msg}")
                            }
                        }
                    }
                    // This reads mData when the surface is destroyed, not the captured itemData;
                    // after onUnbind has set mData to null, preview removal is skipped here.
                    val surfaceView = mData?.surfaceView
                    if (surfaceView != null) {
                        mediaEngine.removeVideoPreview(surfaceView)
                    }
                }

                override fun surfaceCreated(holder: SurfaceHolder) {
                    Logger.warn(TAG, "addSurfaceViewCallback surfaceCreated")

                    // A surface created after onUnbind finds mData null and does not add local
                    // video.
                    val item = mData
                    if(item != null) {
                        mediaEngine.setVideoMirror(item.surfaceView!!, true)
                        mediaEngine.addLocalVideo(
                            item.surfaceView!!,
                            LOCAL_VIDEO_ID
                        ) { ret ->
                            if (ret.code == 0) {
                                // Stretch is applied only after local video was added with code 0,
                                // so the renderer uses its current width and height.
                                updateVideoStretch()
                            }
                        }
                    }
                }
            }
            // The tag is set before addCallback, so a repeated call on the same view sees it and
            // skips registration.
            surfaceView.setTag(R.id.videoItemViewSurfaceCallback, cb)
            surfaceView.holder.addCallback(cb)
        }
    }

    companion object {
        private const val TAG = "SelfVideoPresenter"

        /**
         * The same id is used to add and to remove local video, so every call must share it.
         */
        private const val LOCAL_VIDEO_ID = 2000
    }
}
