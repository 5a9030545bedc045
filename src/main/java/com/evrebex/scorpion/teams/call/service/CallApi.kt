/*
 * Declares call operations on a ManagedService: fetching the maintained contact-call limit for a
 * meeting, cancelling calls by ids, and calling a list of contacts.
 */
package com.evrebex.scorpion.teams.call.service

import com.evrebex.scorpion.teams.libs.call.model.CallMemberInfo
import com.evrebex.scorpion.teams.common.ManagedService

interface CallApi : ManagedService {

    /**
     * 获取维护的联系人呼叫的限制
     */
    fun getCallLimit(meetingId: String)

    /**
     * 根据会议 ID 和 联系人 ID 取消呼叫
     */
    fun cancelCallByIds(endpointId: String, sessionId: String, ids: Array<String>)

    /**
     * 呼叫联系人
     */
    fun addCalls(contactList: List<CallMemberInfo>, meetingId: String)
}
