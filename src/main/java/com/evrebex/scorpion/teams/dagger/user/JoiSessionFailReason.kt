/*
 * Holds integer codes for why joining a session failed.
 */
package com.evrebex.scorpion.teams.dagger.user

import androidx.annotation.Keep

@Keep
object JoiSessionFailReason {
    const val NUM_LIMIT = 0 //会话数量超限
}
