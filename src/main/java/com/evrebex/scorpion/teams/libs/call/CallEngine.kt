/*
 * Declares the call operations a meeting client relies on: setup with a base URL, an access token
 * and a DNS address, a paged and keyword-filtered stream of members who have not joined, placing
 * and cancelling call requests, and reading a meeting's call limit. Errors reach callers through
 * the handler from the ApiErrorCallback parent.
 */
package com.evrebex.scorpion.teams.libs.call

import com.evrebex.scorpion.teams.dagger.meeting.data.UnJoinMemberResult
import com.evrebex.scorpion.teams.libs.ApiErrorCallback
import com.evrebex.scorpion.teams.libs.call.model.CallLimitResult
import com.evrebex.scorpion.teams.libs.call.model.CallRequest
import com.evrebex.scorpion.teams.libs.call.model.CallRequestResponse
import com.evrebex.scorpion.teams.libs.call.model.CancelCallByIdsPayload
import io.reactivex.Observable

interface CallEngine: ApiErrorCallback {
    /**
     * initialize
     * @param baseUrl string
     * @param accessToken string
     * @param aliDnsIp string
     */
    fun init(baseUrl: String, accessToken: String, aliDnsIp: String)

    fun getUnJoinMembers(sessionId: String, uid: String, page: Int, pageSize: Int, keyword: String): Observable<UnJoinMemberResult>

    /**
     * Returns null when no response is available.
     */
    fun callRequest(callRequest: CallRequest): CallRequestResponse?

    fun cancelCallRequestByIds(endpointId: String, cancelCallByIdsPayload: CancelCallByIdsPayload)

    fun getCallLimit(meetingId: String): CallLimitResult?
}
