/*
 * RxJava consumer that logs success and writes each received WaitingRoomSelfData into a
 * caller-supplied Ref holder.
 */
package com.evrebex.scorpion.teams.libs.waitroom

import com.evrebex.scorpion.teams.dagger.user.WaitingRoomSelfData
import com.synevel.logger.Logger
import io.reactivex.functions.Consumer
import kotlin.jvm.internal.Ref

/**
 * 获取我自己在等候室中的状态
 */
internal class WaitingRoomMemberSuccessConsumer(private val result: Ref.ObjectRef<WaitingRoomSelfData?>) : Consumer<WaitingRoomSelfData> {
    override fun accept(t: WaitingRoomSelfData) {
        Logger.warn("WaitingRoomEngineImpl", "getWaitingRoomMember success")
        // Overwrites any earlier value, so the Ref ends up holding the latest emission.
        result.element = t
    }
}
