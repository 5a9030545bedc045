/*
 * The values that MeetingInfoUpdateAction switches on, each with its own branch.
 */
package com.evrebex.scorpion.teams.meeting.state

/**
 * 会议当前状态的枚举
 * 某一时刻，只会处于一种具体的的状态里
 */
enum class MeetingState {
    VIDEO,
    Whiteboard,
    DesktopSharePublisher,
    DesktopShareSubscriber,
    MemberList
}
