/*
 * Reacts to one member's video being switched on or off. It attaches the surface and subscribes,
 * or detaches and unsubscribes. It always updates the view's enabled state after that. For local
 * preview tiles it also marks the first frame as rendered as soon as video is enabled.
 */
package com.evrebex.scorpion.teams.ui.video.videoitem

import com.evrebex.scorpion.teams.dagger.meeting.data.MeetingMember
import com.evrebex.scorpion.teams.ui.videomodel.VideoViewType
import com.synevel.logger.Logger

internal class MemberVideoToggleHandler(
    private val member: MeetingMember,
    private val presenter: VideoItemPresenter,
) : (Boolean) -> Unit {
    override fun invoke(enabled: Boolean) {
        onMemberVideoToggled(enabled)
    }

    fun onMemberVideoToggled(enabled: Boolean) {
        Logger.warn("VideoItemPresenter", "member video enable $enabled member ${member.getNicknameValue()} data isBigView ${presenter.getItemData().isBigView}  mView?.isBigView ${presenter.view?.isBigView}")
        // Surface and subscription work runs for tiles whose data is not big view, and for
        // big-view data only when the view is also in big view. Example: data isBigView true and
        // view isBigView false skips this block, and only the enabled state below changes.
        if (!presenter.getItemData().isBigView || (presenter.getItemData().isBigView && presenter.view?.isBigView == true)) {
            if (enabled) {
                // Precondition: the item's surfaceView must be set when video turns on, since it
                // is dereferenced with !! and a null value throws.
                presenter.addSurfaceViewCallback(
                    presenter.getItemData().surfaceView!!,
                    presenter.getItemData()
                )
                presenter.view?.attachSurfaceView(presenter.getItemData().surfaceView)
                presenter.subscribeVideo()
            } else {
                // The item is marked unsubscribed before the surface is detached and the
                // unsubscribe call is made.
                presenter.getItemData().isSubscribed = false
                Logger.verbose(
                    "VideoItemPresenter",
                    "unsubscribeVideo in member video ${member.getNicknameValue()}/${member.uid}"
                )

                presenter.view?.attachSurfaceView(null)
                presenter.unsubscribeVideo()
            }
        }
        Logger.verbose("VideoItemPresenter", "member name ${member.getNicknameValue()} uid ${member.uid} video enable $enabled")

        presenter.view?.setVideoEnabled(enabled)
        Logger.verbose("VideoItemPresenter","video data.viewType: "+ presenter.getItemData().viewType)
        // Local preview tiles are marked rendered here on enable, without waiting for a render
        // callback; remote tiles get that from RemoteVideoRenderHandler.
        if (enabled && (presenter.getItemData().viewType == VideoViewType.LOCAL_PREVIEW || presenter.getItemData().viewType == VideoViewType.LOCAL_PREVIEW_ACTIVE)) {
            Logger.verbose("VideoItemPresenter", "member name ${member.getNicknameValue()} uid ${member.uid}  video rendered：true")
            presenter.view?.onFirstFrameRendered(true)
        }
    }
}
