/*
 * Logs each raised-hand change of the local member and forwards it to setHandRaised on the
 * presenter's view, skipped when no view is attached.
 */
package com.evrebex.scorpion.teams.ui.memberlist

import com.synevel.logger.Logger

/**
 * 监听：自己是否举手
 */
class RequestSpeakingListener(private val presenter: MemberListPresenter, private val view: MemberListView) :
    Function1<Boolean, Unit> {
    override fun invoke(isRequestSpeaking: Boolean) {
        Logger.verbose("MemberListPresenter", "selfMember requestSpeaking $isRequestSpeaking")
        presenter.view?.setHandRaised(isRequestSpeaking)
    }

}
