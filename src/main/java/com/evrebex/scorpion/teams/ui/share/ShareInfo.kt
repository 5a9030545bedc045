/*
 * Meeting details that ShareTextFactory turns into invite text; optional strings left empty are
 * omitted from it, and isPrivate chooses between private and public gateway addresses.
 */
package com.evrebex.scorpion.teams.ui.share

import com.evrebex.scorpion.teams.dagger.meeting.data.MeetingGateway

data class ShareInfo(
    val nickname: String,
    val title: String,
    val address: String,
    val scheduleTime: String,
    val meetingNumber: String,
    val password: String,
    val inviteUrl: String,
    val gateways: ArrayList<MeetingGateway>,
    val isPrivate: Boolean,
)
