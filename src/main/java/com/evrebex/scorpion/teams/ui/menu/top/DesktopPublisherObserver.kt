/*
 * Shows on the presenter's view the name of the member whose uid is reported as desktop publisher,
 * and an empty uid clears that name. A matching member's current nickname is shown, then later
 * nickname changes are followed on the main thread.
 */
package com.evrebex.scorpion.teams.ui.menu.top

import com.synevel.logger.Logger
import io.reactivex.android.schedulers.AndroidSchedulers

internal class DesktopPublisherObserver(
    val presenter: TopMenuPresenter,
) : (String) -> Unit {
    override fun invoke(publisherUid: String) {
        Logger.verbose("TopMenuPresenter", "mDesktopSubscribeInfo publisherUid $publisherUid ")
        if (publisherUid.isNotEmpty()) {
            val member = presenter.mMeetingInfo.members.firstOrNull { it.uid == publisherUid }
            Logger.verbose("TopMenuPresenter", " member $member ")
            // A uid with no matching member leaves the shown name as it was.
            if (member != null) {
                presenter.view?.setSpeakerName(member.getNicknameValue())
                // Keep the shown name in sync with later renames of the sharing member
                presenter.subscribe(
                    member.observeNickname().observeOn(AndroidSchedulers.mainThread()),
                    MemberNameObserver(this),
                )
            }
        } else {
            presenter.view?.setSpeakerName("")
        }
    }
}
