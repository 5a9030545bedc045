/*
 * Contract for leaving the waiting room with a given reason code.
 */
package com.evrebex.scorpion.teams.service.waitroom

import com.evrebex.scorpion.teams.common.ManagedService

interface WaitingRoomView : ManagedService {
    fun leaveWithReason(reason: Int)
}
