/*
 * Receives nickname updates for the member chosen by ActiveUserChangedHandler and shows each one
 * in the presenter's view, when a view is attached.
 */
package com.evrebex.scorpion.teams.ui.desktopsubsribe.video.activevideo

import com.evrebex.scorpion.teams.dagger.meeting.data.MeetingMember
import com.synevel.logger.Logger

internal class NickNameListener(val handler: ActiveUserChangedHandler, val member: MeetingMember) :
    (String) -> Unit {

    override fun invoke(nickName: String) {
        Logger.verbose("ActiveVideoPresenter", "member nickName $nickName")
        handler.presenter.view?.setNickName(nickName)
    }
}
