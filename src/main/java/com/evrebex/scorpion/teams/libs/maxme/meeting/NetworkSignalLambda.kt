/*
 * Listener action that reports a uid's network signal level to a ConnectionListener through
 * onNetworkSignalChanged.
 */
package com.evrebex.scorpion.teams.libs.maxme.meeting

import com.evrebex.scorpion.teams.libs.maxme.meeting.IMeetingEngine.ConnectionListener

internal class NetworkSignalLambda(
    private val uid: String,
    private val signalLevel: Int
) : (ConnectionListener) -> Unit {
    override fun invoke(p1: ConnectionListener) {
        p1.onNetworkSignalChanged(uid, signalLevel)
    }
}
