/*
 * Shows a green border on this video tile when its member is the current audio speaker. It is
 * invoked as a function with the speaker's uid and logs the member count and page index.
 */
package com.evrebex.scorpion.teams.ui.video.videoitem

import com.evrebex.scorpion.teams.ui.videomodel.VideoViewType
import com.synevel.logger.Logger

internal class ActiveAudioUserHandler(
    private val presenter: VideoItemPresenter,
) : (String) -> Unit {
    override fun invoke(activeAudioUserUid: String) {
        onActiveAudioUserChanged(activeAudioUserUid)
    }

    fun onActiveAudioUserChanged(ric: String) {
        val memberNumber = presenter.meetingInfo.members.size
        val streamIndex = presenter.getItemData().pageIndex
        Logger.verbose(
            "VideoItemPresenter",
            "meetingInfo activeAudioUserUid: $ric memberNum: $memberNumber streamIndex: $streamIndex"
        )
        // The border needs all of these: more than two members, page index 0, this tile's member
        // uid equal to the speaker uid, and a view type that is neither ACTIVE_VIDEO nor
        // LOCAL_PREVIEW_ACTIVE. Example: with 3 members on a normal first-page tile of the
        // speaker, the border is on; with 2 members it is off.
        presenter.view?.setGreenBorder(memberNumber > 2 && presenter.getItemData().pageIndex == 0 && ric == presenter.getItemData().member?.uid
                && presenter.getItemData().viewType != VideoViewType.ACTIVE_VIDEO
                && presenter.getItemData().viewType != VideoViewType.LOCAL_PREVIEW_ACTIVE)
    }
}
