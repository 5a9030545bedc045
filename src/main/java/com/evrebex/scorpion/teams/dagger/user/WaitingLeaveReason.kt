/*
 * Integer codes for why a member left the waiting room; the values jump from 3 to 9, and -1 is the
 * default.
 */
package com.evrebex.scorpion.teams.dagger.user

import androidx.annotation.Keep

@Keep
object WaitingLeaveReason {
    const val SELF_LEAVE = 0 //等候室成员自行离开
    const val REMOVE_BY_HOST = 1 //被主持人移出
    const val JOIN_MEETING = 2 //加入会议
    const val CLOSE = 3 //关闭
    const val LEAVE_BY_CALL = 9 //因呼叫离开
    const val DEFAULT = -1 //默认
}
