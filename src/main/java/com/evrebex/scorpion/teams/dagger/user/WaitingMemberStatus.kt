/*
 * Integer codes for a waiting member's state: waiting or permitted.
 */
package com.evrebex.scorpion.teams.dagger.user

import androidx.annotation.Keep

@Keep
object WaitingMemberStatus {
    const val WAITING = 0
    const val PERMIT = 1 //允许
}
