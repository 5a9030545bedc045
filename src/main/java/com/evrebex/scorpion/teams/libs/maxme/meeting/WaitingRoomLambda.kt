/*
 * Forwards a captured waiting room switch to each waiting room listener: its enabled flag and its
 * operator's endpoint id go to onAdmitStatusChanged.
 */
package com.evrebex.scorpion.teams.libs.maxme.meeting

import com.evrebex.scorpion.teams.dagger.user.WaitingRoomSwitch

/**
 * 抽离的 lambda，捕获单个 WaitingRoomSwitch
 */
internal class WaitingRoomLambda(private val waitingRoomSwitch: WaitingRoomSwitch) :
    (IMeetingEngine.WaitingRoomListener) -> Unit {
    override fun invoke(it: IMeetingEngine.WaitingRoomListener) {
        it.onAdmitStatusChanged(
            waitingRoomSwitch.enabled,
            waitingRoomSwitch.operator.endpointId
        )
    }
}
