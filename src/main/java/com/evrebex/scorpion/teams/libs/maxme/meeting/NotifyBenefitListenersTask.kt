package com.evrebex.scorpion.teams.libs.maxme.meeting

/**
 * Applies the action to each of engine.mBenefitListeners in turn; an empty collection does nothing.
 */
internal class NotifyBenefitListenersTask(engine: MeetingEngineImpl, action: (IMeetingEngine.BenefitListener) -> Unit) : Runnable {
    private val action: (IMeetingEngine.BenefitListener) -> Unit
    private val engine: MeetingEngineImpl

    override fun run() {
        for (listener in engine.mBenefitListeners) {
            action(listener)
        }
    }

    init {
        this.engine = engine
        this.action = action
    }
}
