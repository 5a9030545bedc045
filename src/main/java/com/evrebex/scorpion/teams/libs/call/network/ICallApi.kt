/*
 * Declares the Retrofit endpoints for sending, answering and cancelling call invitations, plus
 * lookups for a meeting's call limit and a session's members. Each method takes the full
 * Authorization header value from the caller and sends a versioned Accept header. Two of them also
 * pass a uid in the x-endpoint-id header. Calls that return data yield RxJava Observables.
 * Answering an invite and cancelling by ids return Completable, which carries only success or
 * failure.
 */
package com.evrebex.scorpion.teams.libs.call.network

import com.evrebex.scorpion.teams.dagger.meeting.data.UnJoinMemberResult
import com.evrebex.scorpion.teams.libs.call.model.CallCancelList
import com.evrebex.scorpion.teams.libs.call.model.CallCancelResults
import com.evrebex.scorpion.teams.libs.call.model.CallLimitResult
import com.evrebex.scorpion.teams.libs.call.model.CallRequest
import com.evrebex.scorpion.teams.libs.call.model.CallRequestResponse
import com.evrebex.scorpion.teams.libs.call.model.CallResponseBody
import com.evrebex.scorpion.teams.libs.call.model.CancelCallByIdsPayload

import io.reactivex.Completable
import io.reactivex.Observable

import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.Headers
import retrofit2.http.PATCH
import retrofit2.http.POST
import retrofit2.http.Path
import retrofit2.http.Query

/**
 * 呼叫相关的server api
 */
interface ICallApi {
    /**
     * Posts a new invite, and the reply body is mapped to CallRequestResponse; nothing is sent
     * until the Observable is subscribed.
     */
    @Headers("Accept: application/json;version=1")
    @POST("rsc/api/user/sessions/invites")
    fun callRequest(
        @Header("Authorization") auth: String,
        @Body callRequest: CallRequest,
    ): Observable<CallRequestResponse>

    /**
     * Answers the invite whose id fills the {id} path segment by sending a CallResponseBody with
     * PATCH.
     */
    @Headers("Accept: application/json;version=1")
    @PATCH("rsc/api/user/sessions/invites/{id}")
    fun callResponse(
        @Header("Authorization") auth: String,
        @Path("id") id: String,
        @Body resp: CallResponseBody,
    ): Completable

    /**
     * Cancels every invite listed in CallCancelList in one request and returns CallCancelResults.
     */
    @Headers("Accept: application/json;version=1")
    @POST("rsc/api/user/sessions/invites/actions/cancel")
    fun cancelCallRequest(
        @Header("Authorization") auth: String,
        @Body cancelList: CallCancelList,
    ): Observable<CallCancelResults>

    /**
     * Cancels calls through the v1 calls path, which is separate from the invite cancel path
     * above.
     */
    @Headers("Accept: application/json;version=1")
    @POST("rsc/api/v1/user/calls/actions/cancel")
    fun cancelCallRequestByIds(
        @Header("Authorization") auth: String,
        @Header("x-endpoint-id") uid: String,
        @Body cancelCallByIdsPayload: CancelCallByIdsPayload,
    ): Completable

    /**
     * The meeting id goes out as the code query parameter.
     */
    @GET("rsc/api/v1/user/calls/call-limit")
    @Headers("Accept: application/json;version=1")
    fun getCallLimit(@Header("Authorization") auth: String,
                     @Query("code") meetingId: String): Observable<CallLimitResult>

    /**
     * Defaults send status=1, page 1 and 20 per page, but keyword has no default, so every caller
     * must pass it.
     */
    @GET("rsc/api/v1/user/sessions/{sessionId}/members")
    @Headers("Accept: application/json;version=1")
    fun getUnJoinMembers(
        @Header("Authorization") auth: String,
        @Path("sessionId") sessionId: String,
        @Header("x-endpoint-id") uid: String,
        @Query("status") status: Int = 1,
        @Query("pageSize") pageSize: Int = 20,
        @Query("page") page: Int = 1,
        @Query("keyword") keyword: String
    ) : Observable<UnJoinMemberResult>

}
