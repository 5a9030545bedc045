package com.evrebex.scorpion.teams.service.meeting.meetingmember

import com.evrebex.scorpion.teams.common.ManagedService

/**
 * 未加入成员 查询相关抽象
 */
interface UnJoinMemberQuery : ManagedService {
    /**
     * 获取 未加入成员 列表
     * @param needRefreshList 是否刷新列表
     */
    fun getUnJoinMembers(needRefreshList: Boolean, keyword: String)
}
