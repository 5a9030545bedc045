/*
 * RxJava error handler that just logs the throwable with Logger.wtf and swallows it.
 */
package com.evrebex.scorpion.teams.libs.waitroom

import com.synevel.logger.Logger
import io.reactivex.functions.Consumer

internal object WaitingRoomMemberErrorConsumer : Consumer<Throwable> {
    override fun accept(t: Throwable) {
        Logger.wtf("WaitingRoomEngineImpl", "getWaitingRoomMember error = $t")
    }
}
