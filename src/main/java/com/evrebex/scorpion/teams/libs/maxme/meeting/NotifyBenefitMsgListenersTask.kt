/*
 * Sends one benefit message to a BenefitListener, turning the MaxBenefitMsgType into a code
 * through the engine's toBenefitCode and passing the info object as given.
 */
package com.evrebex.scorpion.teams.libs.maxme.meeting

import com.fenranor.maxme.model.MaxBenefitMsgType

internal class NotifyBenefitMsgListenersTask(private val engine: MeetingEngineImpl, private val type: MaxBenefitMsgType, private val info: IMeetingEngine.VCSBenefitInfo) : (IMeetingEngine.BenefitListener) -> Unit {

    override fun invoke(listener: IMeetingEngine.BenefitListener) {
        listener.onBenefitMsg(engine.toBenefitCode(type), info)
    }

}
