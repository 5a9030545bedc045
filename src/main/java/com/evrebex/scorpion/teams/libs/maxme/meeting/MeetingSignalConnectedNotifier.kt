/*
 * Stateless singleton that calls onSignalConnected on whichever connection listener it is invoked
 * with.
 */
package com.evrebex.scorpion.teams.libs.maxme.meeting

internal object MeetingSignalConnectedNotifier: (IMeetingEngine.ConnectionListener) -> Unit {
    override fun invoke(it: IMeetingEngine.ConnectionListener) {
        it.onSignalConnected()
    }
}
