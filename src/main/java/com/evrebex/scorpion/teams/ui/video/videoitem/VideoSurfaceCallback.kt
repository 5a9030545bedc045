/*
 * Keeps a video tile in step with its surface lifecycle. On a size change the new width and height
 * go into the VideoItemModel, the presenter updates video stretch, and the view's first-frame
 * state is refreshed from meetingInfo according to the item's view type. On destruction, any tile
 * that is not a local preview is marked video-disabled.
 */
package com.evrebex.scorpion.teams.ui.video.videoitem

import android.view.SurfaceHolder
import com.evrebex.scorpion.teams.ui.videomodel.VideoItemModel
import com.evrebex.scorpion.teams.ui.videomodel.VideoViewType
import com.synevel.logger.Logger

class VideoSurfaceCallback internal constructor(
    private val presenter: VideoItemPresenter,
    private val viewModel: VideoItemModel
) : SurfaceHolder.Callback {

    override fun surfaceCreated(holder: SurfaceHolder) {
    }

    override fun surfaceChanged(holder: SurfaceHolder, format: Int, width: Int, height: Int) {
        // Size is written to the model before updateVideoStretch, so the model already holds the
        // current dimensions when it runs.
        viewModel.width = width
        viewModel.height = height
        presenter.updateVideoStretch()
        // 视频首帧渲染状态
        when (presenter.getItemData().viewType) {
            VideoViewType.ACTIVE_VIDEO -> {
                Logger.warn("VideoViewType ACTIVE_VIDEO rendered ${presenter.meetingInfo.isActiveVideoFirstFrameRendered} uid ${presenter.meetingInfo.activeVideoUserUid}")
                presenter.view?.onFirstFrameRendered(presenter.meetingInfo.isActiveVideoFirstFrameRendered)
            }
            VideoViewType.REMOTE_VIDEO -> {
                val targetMember =
                    presenter.meetingInfo.members.find { it.uid == presenter.getItemData().member?.uid }
                if (targetMember != null) {
                    Logger.warn(
                        "targetMember video rendered ${targetMember.getFirstFrame()[presenter.getItemData().pageIndex]}" +
                                " name ${targetMember.getNicknameValue()} uid ${targetMember.uid}"
                    )
                    presenter.view?.onFirstFrameRendered(targetMember.getFirstFrame()[presenter.getItemData().pageIndex])
                }
            }
            else -> {
                // Every other view type uses the self member's video-enabled flag instead of a
                // first-frame flag.
                val selfMember = presenter.meetingInfo.members.find { it.isSelf }
                if (selfMember != null) {
                    Logger.warn(
                        "selfMember video rendered ${selfMember.isVideoEnabled()}" +
                                "  name ${selfMember.getNicknameValue()} uid ${selfMember.uid}"
                    )
                    presenter.view?.onFirstFrameRendered(selfMember.isVideoEnabled())
                }
            }
        }
    }

    override fun surfaceDestroyed(holder: SurfaceHolder) {
        Logger.warn("video data.viewType ${presenter.getItemData().viewType}")
        // Both local preview types keep their state; every other tile is marked video-disabled.
        if (presenter.getItemData().viewType != VideoViewType.LOCAL_PREVIEW &&
            presenter.getItemData().viewType != VideoViewType.LOCAL_PREVIEW_ACTIVE
        ) {
            Logger.debug("member name ${presenter.getItemData().member?.getNicknameValue()} uid ${presenter.getItemData().member?.uid} video enable：false")
            presenter.view?.setVideoEnabled(false)
        }
    }
}
