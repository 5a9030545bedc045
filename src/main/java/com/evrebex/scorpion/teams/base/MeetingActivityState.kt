/*
 * Phase of the meeting screen, published through MeetingGraph.meetingActivityState.
 */
package com.evrebex.scorpion.teams.base

enum class MeetingActivityState {
    NONE,
    BACK,
    IN_MEETING,
    LEAVE_MEETING
}
