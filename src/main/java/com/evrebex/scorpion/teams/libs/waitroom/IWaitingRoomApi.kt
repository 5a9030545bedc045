/*
 * Declares the Retrofit calls behind the waiting room, all under rsc/api/v1/user and all asking
 * for application/json;version=1. Two resources are addressed: a waiting-room member, reached by
 * waitingRoomId and waitingMemberId, which is read with GET and left with DELETE on the same path;
 * and a session's waiting room, reached by sessionId, which is listed, admitted from, emptied,
 * filled and switched on or off. Six session actions return Completable, so callers see only
 * completion or an error, while the two reads and leaveWaitingRoom emit values. Every call except
 * getWaitingRoomMemberData sends the caller's endpoint id in x-endpoint-id.
 */
package com.evrebex.scorpion.teams.libs.waitroom

import com.evrebex.scorpion.teams.dagger.user.MoveToWaittingRoomBody
import com.evrebex.scorpion.teams.dagger.user.PermitMemberBody
import com.evrebex.scorpion.teams.dagger.user.SwitchWaitingRoomBody
import com.evrebex.scorpion.teams.dagger.user.WaitingRoomMemberPageInfo
import com.evrebex.scorpion.teams.dagger.user.WaitingRoomSelfData
import io.reactivex.Completable
import io.reactivex.Observable
import retrofit2.http.Body
import retrofit2.http.DELETE
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.Headers
import retrofit2.http.POST
import retrofit2.http.Path
import retrofit2.http.Query

/**
 * Retrofit URL-encodes each path value before filling its braces, so an id containing a slash
 * stays a single segment. requestWaitingRoomMembers pages by cursor rather than by page number:
 * lastJoinTime is the joinTime of the last member already loaded and size caps how many come back.
 * For example, if a page ends with a member whose joinTime is 1700, the next request passes
 * lastJoinTime=1700 with, say, size=20. canRejoin is sent as the query text true or false.
 * permitWaitingRoomMember, moveToWaitingRoom and setWaitingRoomEnable carry their input in a
 * request body instead of the query.
 */
interface IWaitingRoomApi {

    /**
     * 获取等候室成员的信息
     * @param waitingRoomId 等候室id
     * @param waitingMemberId 等候室成员id
     */
    @GET("rsc/api/v1/user/waiting-rooms/{waitingRoomId}/waiting-room-members/{waitingMemberId}")
    @Headers("Accept: application/json;version=1")
    fun getWaitingRoomMemberData(
            @Path("waitingRoomId") waitingRoomId: String,
            @Path("waitingMemberId") waitingMemberId: String
    ): Observable<WaitingRoomSelfData>

    /**
     * 离开等候室
     * @param endpointId 终端的唯一ID
     * @param waitingRoomId 等候室ID
     * @param waitingMemberId 等候室成员ID
     */
    @DELETE("rsc/api/v1/user/waiting-rooms/{waitingRoomId}/waiting-room-members/{waitingMemberId}")
    @Headers("Accept: application/json;version=1")
    fun leaveWaitingRoom(
            @Header("x-endpoint-id") endpointId: String,
            @Path("waitingRoomId") waitingRoomId: String,
            @Path("waitingMemberId") waitingMemberId: String
    ): Observable<Unit>

    /**
     * 允许所有等待中的成员入会
     * @param sessionId 会议号
     */
    @POST("rsc/api/v1/user/sessions/{sessionId}/actions/move-all-to-session-from-waiting-room")
    @Headers("Accept: application/json;version=1")
    fun permitAllMember(
            @Header("x-endpoint-id") endpointId: String,
            @Path("sessionId") sessionId: String
    ): Completable

    /**
     * 允许指定等待中的成员入会
     */
    @POST("rsc/api/v1/user/sessions/{sessionId}/actions/move-into-session-from-waiting-room")
    @Headers("Accept: application/json;version=1")
    fun permitWaitingRoomMember(
            @Header("x-endpoint-id") endpointId: String,
            @Path("sessionId") sessionId: String,
            @Body permitMemberBody: PermitMemberBody
    ): Completable

    /**
     * 获取等候室人员数据
     * @param endpointId 终端的唯一ID
     * @param sessionId 会议号
     * @param lastJoinTime 本次请求已加载数据中的最后一个joinTime
     * @param size 单次加载人数
     */
    @GET("rsc/api/v1/user/sessions/{sessionId}/waiting-room/waiting-room-members")
    @Headers("Accept: application/json;version=1")
    fun requestWaitingRoomMembers(
            @Header("x-endpoint-id") endpointId: String,
            @Path("sessionId") sessionId: String,
            @Query("lastJoinTime") lastJoinTime: Long,
            @Query("size") size: Int
    ): Observable<WaitingRoomMemberPageInfo>

    /**
     * 移除所有等待中的成员
     * @param canRejoin 是否可以重新加入会议
     */
    @DELETE("rsc/api/v1/user/sessions/{sessionId}/waiting-room/waiting-room-members")
    @Headers("Accept: application/json;version=1")
    fun removeAllMember(
            @Header("x-endpoint-id") endpointId: String,
            @Path("sessionId") sessionId: String,
            @Query("canRejoin") canRejoin: Boolean
    ): Completable

    /**
     * 移除其中一个等待中的成员
     * @param endpointId 终端的唯一ID
     * @param sessionId 会议号
     * @param waitingMemberId 等候室中成员的独有id
     * @param canRejoin 是否可以重新加入会议
     */
    @DELETE("rsc/api/v1/user/sessions/{sessionId}/waiting-room/waiting-room-members/{waitingMemberId}")
    @Headers("Accept: application/json;version=1")
    fun removeWaitingRoomMember(
            @Header("x-endpoint-id") endpointId: String,
            @Path("sessionId") sessionId: String,
            @Path("waitingMemberId") waitingMemberId: String,
            @Query("canRejoin") canRejoin: Boolean
    ): Completable

    /**
     * 将与会成员移入等候室
     */
    @POST("rsc/api/v1/user/sessions/{sessionId}/actions/move-to-waiting-room")
    @Headers("Accept: application/json;version=1")
    fun moveToWaitingRoom(
            @Header("x-endpoint-id") endpointId: String,
            @Path("sessionId") sessionId: String,
            @Body body: MoveToWaittingRoomBody
    ): Completable


    /**
     * 设置等候室的状态
     */
    @POST("rsc/api/v1/user/sessions/{sessionId}/actions/switch-waiting-room")
    @Headers("Accept: application/json;version=1")
    fun setWaitingRoomEnable(
            @Header("x-endpoint-id") endpointId: String,
            @Path("sessionId") sessionId: String,
            @Body body: SwitchWaitingRoomBody
    ): Completable
}
