/*
 * Reports a remote member's first-frame rendered state to the view, taking the entry of the
 * rendered array at this tile's pageIndex.
 */
package com.evrebex.scorpion.teams.ui.video.videoitem

import com.evrebex.scorpion.teams.dagger.meeting.data.MeetingMember
import com.synevel.logger.Logger

internal class RemoteVideoRenderHandler(
    private val member: MeetingMember,
    private val presenter: VideoItemPresenter,
) : (BooleanArray) -> Unit {
    override fun invoke(rendered: BooleanArray) {
        onRemoteVideoRendered(rendered)
    }

    fun onRemoteVideoRendered(rendered: BooleanArray) {
        // The array must have an entry at pageIndex; for example, pageIndex 2 with a two-element
        // array throws ArrayIndexOutOfBoundsException.
        Logger.verbose("VideoItemPresenter", "remoteVideo name ${member.getNicknameValue()} uid ${member.uid} rendered ${rendered[presenter.getItemData().pageIndex]}")
        presenter.view?.onFirstFrameRendered(rendered[presenter.getItemData().pageIndex])
    }
}
