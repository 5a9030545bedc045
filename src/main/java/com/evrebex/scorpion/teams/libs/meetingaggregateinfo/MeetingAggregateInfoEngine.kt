package com.evrebex.scorpion.teams.libs.meetingaggregateinfo

import com.evrebex.scorpion.teams.libs.ApiErrorCallback

/**
 *
 * 会议聚合数据相关
 */
interface MeetingAggregateInfoEngine: ApiErrorCallback {

    /**
     * teams-organizator 服务环境配置
     * @param baseUrl 服务 url
     * @param accessToken 登陆 accessToken
     */
    fun initialize(baseUrl: String, accessToken: String,aliDnsIp:String)

    /**
     * 根据会议号获取会议聚合数据
     */
    fun queryMeetingAggregateInfo(sessionId: String, callback: (meetingAggregateInfo: MeetingAggregateInfo) -> Unit)

}
