/*
 * Defines integer codes from -1 to 9 for a member's presence or absence state. They are const
 * values in a companion object, so they are plain compile-time Int values rather than an enum, and
 * the class has no instance members. @Keep stops shrinking from removing it.
 */
package com.evrebex.scorpion.teams.dagger.meeting.data

import androidx.annotation.Keep

@Keep
class AbsentReason {
    companion object {
        /** 会议中 */
        const val IN_MEETING = -1

        /** 通话中 */
        const val CALLING = 0

        /** 拒绝 */
        const val CALL_REJECT = 1

        /** 响应超时 */
        const val CALL_TIMEOUT = 2

        /** 已请假 */
        const val MEETING_ASK_FOR_LEAVE = 3

        /** 会议已锁定 */
        const val MEETING_LOCK = 4

        /** 加入会议失败 */
        const val MEETING_JOIN_FAIL = 5

        /** 忙线中 */
        const val CALL_BUSYING = 6

        /** 会议已结束 */
        const val MEETING_ALREADY_QUIT = 7

        /** 取消呼叫 */
        const val CALL_CANCEL = 8

        /** 未知原因 */
        const val UN_KNOW = 9
    }
}
