package com.evrebex.scorpion.teams.ui.menu.top

import com.synevel.logger.Logger
import io.reactivex.android.schedulers.AndroidSchedulers

internal class DesktopPublisherObserver(
    val presenter: TopMenuPresenter,
) : (String) -> Unit {
    override fun invoke(publisherUid: String) {
        Logger.verbose("TopMenuPresenter", "mDesktopSubscribeInfo publisherUid $publisherUid ")
        // An empty uid means nobody is sharing, so the speaker name is cleared.
        if (publisherUid.isNotEmpty()) {
            val member = presenter.currentMeeting().getMemberList().firstOrNull { it.getUid() == publisherUid }
            Logger.verbose("TopMenuPresenter", " member $member ")
            // A uid missing from the current member list leaves the shown name unchanged.
            if (member != null) {
                presenter.view?.setSpeakerName(member.getNicknameValue())
                // Keep the shown name in sync with later renames of the sharing member
                presenter.subscribe(
                    member.memberNameObservable.observeOn(AndroidSchedulers.mainThread()),
                    MemberNameObserver(this),
                )
            }
        } else {
            presenter.view?.setSpeakerName("")
        }
    }
}
