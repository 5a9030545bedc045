package com.evrebex.scorpion.teams.dagger.meeting.data

/**
 * 成员列表标签页
 */
enum class MemberListTab {
    /** 参会成员 */
    Participant,

    /** 未加入成员 */
    UnJoinMembers,

    /** 等候室 */
    WaitingRoom
}
