package com.evrebex.scorpion.teams.libs.maxme.meeting

/**
 * Applies the action to each listener in engine.mUnHandlerMsgListeners.
 */
internal class NotifyParamListenersTask(private val engine: MeetingEngineImpl, private val action: (IMeetingEngine.ParamListener) -> Unit) : Runnable {
    override fun run() {
        for (listener in engine.mUnHandlerMsgListeners) {
            action(listener)
        }
    }
}
