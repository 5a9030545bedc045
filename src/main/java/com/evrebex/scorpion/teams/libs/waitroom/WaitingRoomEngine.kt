package com.evrebex.scorpion.teams.libs.waitroom

import com.evrebex.scorpion.teams.dagger.user.WaitingRoomMemberPageInfo
import com.evrebex.scorpion.teams.libs.ApiErrorCallback
import io.reactivex.Observable

/**
 * 等候室引擎服务, 用于支持等候室功能。
 */
interface WaitingRoomEngine : ApiErrorCallback {

    /**
     * 开启或关闭等候室
     * @param endpointId 终端ID
     * @param sessionId 会议号
     * @param enable 是否使用等候室
     */
    fun setWaitingRoomEnable(endpointId: String, sessionId: String, enable: Boolean): Int

    /**
     * 与会成员移入等待室
     *
     * @param endpointId 主持人 EndpointId
     * @param sessionId 会议号
     * @param memberEndpointId 被移入等待室的 MemberEndpointId
     */
    fun moveToWaitingRoom(endpointId: String, sessionId: String, memberEndpointId: String): Int

    /**
     * 初始化等候室引擎
     *
     * @param baseUrl 服务 url
     * @param aliDnsIp HTTP-DNS 解析用的 ip
     */
    fun init(baseUrl: String, aliDnsIp: String)

    /**
     * 准入等候室成员
     *
     * @param endpointId 主持人 EndpointId
     * @param sessionId 会议号
     * @param memberEndpointId 被准入的 MemberEndpointId
     */
    fun permitWaitingRoomMember(endpointId: String, sessionId: String, memberEndpointId: String): Int

    /**
     * 等待者离开等候室
     *
     * @param waitingRoomId 等待室ID
     * @param waitingMemberId 自己的 WaitingMemberId
     * @param endpointId 自己的 EndpointId
     */
    fun leaveWaitingRoom(waitingRoomId: String, waitingMemberId: String, endpointId: String = ""): Boolean

    /**
     * 准入所有等待中的成员
     * @param endpointId 自己的 EndpointId
     * @param sessionId 会议号
     */
    fun permitAllMember(endpointId: String, sessionId: String): Int

    /**
     * 从等待室移除所有成员
     * @param endpointId 自己的 EndpointId
     * @param sessionId 会议号
     * @param canRejoin 是否可以重新加入会议
     */
    fun removeAllMember(endpointId: String, sessionId: String, canRejoin: Boolean): Int

    /**
     * 从等待室移除一个等待中的成员
     * @param endpointId 自己的 EndpointId
     * @param sessionId 会议号
     * @param waitingMemberId  等候室成员ID
     * @param canRejoin 是否可以重新加入会议
     */
    fun removeWaitingRoomMember(endpointId: String, sessionId: String, waitingMemberId: String, canRejoin: Boolean): Int

    /**
     * 获取等候室中所有成员信息
     * @param endpointId 主持人的EndpointId
     * @param sessionId 会议号
     * @param firstJoinTime 已加载数据中第一个成员的joinTime
     * @param size 请求多少个数据
     */
    fun requestWaitingRoomMembers(endpointId: String, sessionId: String, firstJoinTime: Long, size: Int): Observable<WaitingRoomMemberPageInfo>
}
