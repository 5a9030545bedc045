package com.evrebex.scorpion.teams.libs.maxme.meeting

import com.evrebex.scorpion.teams.libs.maxme.meeting.IMeetingEngine.NetworkSignalListener

/**
 * Listener action that forwards one user's signal level unchanged to onNetworkSignalChanged.
 */
internal class NetworkSignalLambda(
    private val userId: String,
    private val signalLevel: Int
) : (NetworkSignalListener) -> Unit {
    override fun invoke(p1: NetworkSignalListener) {
        p1.onNetworkSignalChanged(userId, signalLevel)
    }
}
