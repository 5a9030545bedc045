/*
 * Reacts to each benefit-info reason from the meeting engine by showing its maxTime and
 * willCloseTime on the view when its type is 1, then clearing the stored reason.
 */
package com.evrebex.scorpion.teams.ui

import com.evrebex.scorpion.teams.libs.maxme.meeting.IMeetingEngine
import com.synevel.logger.Logger

class BenefitInfoObserver(private val presenter: MeetingPresenter) : (IMeetingEngine.BenefitInfoReason) -> Unit {

    override operator fun invoke(reason: IMeetingEngine.BenefitInfoReason) {
        onBenefitInfoReason(reason)
    }

    fun onBenefitInfoReason(reason: IMeetingEngine.BenefitInfoReason) {
        Logger.verbose("MeetingPresenter", "meetingInfo benefitInfoReasonObservable reason: $reason ")
        if (reason.type == 1) {
            presenter.view?.showBenefitReason(reason.maxTime, reason.willCloseTime)
        }
        // Runs for every reason, shown or not, replacing it with a default-constructed one.
        presenter.meetingInfo.setBenefitInfoReason(IMeetingEngine.BenefitInfoReason())
    }
}
