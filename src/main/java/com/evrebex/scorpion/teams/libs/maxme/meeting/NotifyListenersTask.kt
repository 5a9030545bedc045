/*
 * Calls the given notify function once per banner listener held by the engine, in the list's
 * iteration order.
 */
package com.evrebex.scorpion.teams.libs.maxme.meeting

internal class NotifyListenersTask(
    private val engine: MeetingEngineImpl,
    private val notify: (IMeetingEngine.BannerListener) -> Unit
) : Runnable {
    override fun run() {
        for (listener in engine.mBannerListeners) {
            notify(listener)
        }
    }
}
