/*
 * Issues waiting-room requests to a REST service through an IWaitingRoomApi proxy that init builds
 * from a base URL and a DNS address. Each action method logs its arguments, subscribes to the
 * Observable returned by the proxy, and returns a local variable that only the subscribe callbacks
 * can change. That return value therefore holds a result only if the callbacks ran before
 * subscribe returned; otherwise the initial value comes back. Errors are logged and passed to
 * ApiErrorHandler together with the handler stored by setErrorHandler. requestWaitingRoomMembers
 * is the one method that returns the Observable for the caller to subscribe to.
 */
package com.evrebex.scorpion.teams.libs.waitroom

import android.annotation.SuppressLint
import com.evrebex.scorpion.teams.dagger.user.MoveToWaittingRoomBody
import com.evrebex.scorpion.teams.dagger.user.PermitMemberBody
import com.evrebex.scorpion.teams.dagger.user.SwitchWaitingRoomBody
import com.evrebex.scorpion.teams.dagger.user.WaitingRoomMemberPageInfo
import com.evrebex.scorpion.teams.libs.ApiError
import com.evrebex.scorpion.teams.libs.ApiErrorHandler
import com.evrebex.scorpion.teams.libs.ApiServiceFactory
import com.synevel.logger.Logger
import io.reactivex.Observable

/**
 * Wraps the waiting-room REST calls. Every method except init dereferences
 * api with !!, so init must be called first or these calls throw
 * NullPointerException.
 */
class WaitingRoomEngineImpl : WaitingRoomEngine {
    /**
     * Stays null until setErrorHandler is called; it is passed as is to ApiErrorHandler.handle on
     * every failure.
     */
    private var errorCallback: ((code: Int, apiError: ApiError) -> Unit)? = null

    companion object {
        private const val TAG = "WaitingRoomEngineImpl"
    }

    /**
     * Set only by init; calling init again replaces the proxy with a new one for the new base URL.
     */
    private var api: IWaitingRoomApi? = null

    /**
     * Replaces any previous handler; calls that have already subscribed captured the field's value
     * when their error branch ran, not when they started.
     */
    override fun setErrorHandler(handler: (Int, ApiError) -> Unit) {
        errorCallback = handler
    }

    override fun init(baseUrl: String, aliDnsIp: String) {
        api = ApiServiceFactory(baseUrl, aliDnsIp).createService(IWaitingRoomApi::class.java)
    }

    @SuppressLint("CheckResult")
    override fun moveToWaitingRoom(endpointId: String, sessionId: String, uid: String): Int {
        Logger.warn(TAG, "moveToWaitingRoom endpointId: $endpointId, sessionId: $sessionId, uid: $uid")
        // Stays 0 on success, so 0 here cannot be told apart from a call that has not completed
        // yet.
        var success = 0
        api!!.moveToWaitingRoom(endpointId, sessionId, MoveToWaittingRoomBody(uid))
            .subscribe({
                Logger.warn(TAG, "moveToWaitingRoom success")
            }, {
                Logger.wtf(TAG, "moveToWaitingRoom error = $it")
                // The third argument receives a code: if handle calls it with, say, 403, that
                // value is written to success and returned; without such a call the method returns
                // 0.
                ApiErrorHandler.handle(it, errorCallback, { code, _ ->
                    Logger.warn(TAG, "moveToWaitingRoom code: $code")
                    success = code
                })
            })
        // Returns what the callbacks wrote before subscribe returned.
        return success
    }

    @SuppressLint("CheckResult")
    override fun leaveWaitingRoom(waitingRoomId: String, waitingMemberId: String, endpointId: String): Boolean {
        Logger.warn(TAG, "leaveWaitingRoom roomId: $waitingRoomId, memberId: $waitingMemberId, endpointId: $endpointId")
        var success = false
        api!!.leaveWaitingRoom(endpointId, waitingRoomId, waitingMemberId)
            .subscribe({
                Logger.warn(TAG, "leaveWaitingRoomSuccess")
                success = true
            }, {
                Logger.wtf(TAG, "leaveWaitingRoom error  = $it")
                // No code callback is passed here, so a failure leaves success false and only
                // errorCallback sees the details.
                ApiErrorHandler.handle(it, errorCallback)
            })
        return success
    }

    @SuppressLint("CheckResult")
    override fun permitAllMember(endpointId: String, sessionId: String): Int {
        Logger.warn(TAG, "permitAllMember endpointId: $endpointId, sessionId: $sessionId")
        // Same pattern as moveToWaitingRoom: 0 unless the error handler reports a code.
        var result = 0
        api!!.permitAllMember(endpointId, sessionId)
            .subscribe({
                Logger.warn(TAG, "permitAllMember success")
            }, {
                Logger.wtf(TAG, "permitAllMember error = $it")
                ApiErrorHandler.handle(it, errorCallback, { code, _ ->
                    Logger.warn(TAG, "permitAllMember code: $code")
                    result = code
                })
            })
        return result
    }

    @SuppressLint("CheckResult")
    override fun removeAllMember(endpointId: String, sessionId: String, canRejoin: Boolean): Int {
        Logger.warn(TAG, "removeAllMember endpointId: $endpointId, sessionId: $sessionId, canRejoin: $canRejoin")
        var result = 0
        // canRejoin is forwarded unchanged to the API together with the endpoint and session.
        api!!.removeAllMember(endpointId, sessionId, canRejoin)
            .subscribe({
                Logger.warn(TAG, "removeAllMember success")
            }, {
                Logger.wtf(TAG, "removeAllMember error = $it")
                ApiErrorHandler.handle(it, errorCallback, { code, _ ->
                    Logger.warn(TAG, "removeAllMember code: $code")
                    result = code
                })
            })
        return result
    }

    @SuppressLint("CheckResult")
    override fun removeWaitingRoomMember(
        endpointId: String,
        sessionId: String,
        waitingMemberId: String,
        canRejoin: Boolean
    ): Int {
        Logger.warn(
            TAG,
            "removeWaitingRoomMember endpointId: $endpointId, sessionId: $sessionId" +
                    ", waitingMemberId: $waitingMemberId, canRejoin: $canRejoin"
        )
        // Holds the error code for this single member removal, or 0 if none was reported.
        var result = 0
        api!!.removeWaitingRoomMember(endpointId, sessionId, waitingMemberId, canRejoin)
            .subscribe({
                Logger.warn(TAG, "removeWaitingRoomMember success")
            }, {
                Logger.wtf(TAG, "removeWaitingRoomMember error = $it")
                ApiErrorHandler.handle(it, errorCallback, { code, _ ->
                    Logger.warn(TAG, "removeWaitingRoomMember code: $code")
                    result = code
                })
            })

        return result
    }

    @SuppressLint("CheckResult")
    override fun requestWaitingRoomMembers(
        endpointId: String,
        sessionId: String,
        firstJoinTime: Long,
        size: Int
    ): Observable<WaitingRoomMemberPageInfo> {
        Logger.warn(
            TAG, "requestWaitingRoomMembers firstJoinTime: $firstJoinTime, size: $size"
        )
        // Not subscribed here, so nothing is sent until the caller subscribes; firstJoinTime and
        // size are passed through for paging.
        return api!!.requestWaitingRoomMembers(endpointId, sessionId, firstJoinTime, size)
    }

    @SuppressLint("CheckResult")
    override fun setWaitingRoomEnable(endpointId: String, sessionId: String, enable: Boolean): Int {
        Logger.warn(
            TAG, "setWaitingRoomEnable endpointId: $endpointId, sessionId: $sessionId, isEnable: $enable"
        )
        var success = 0
        // The enable flag travels in the request body instead of the URL, and the body is logged
        // before the request is sent.
        val body = SwitchWaitingRoomBody(enable)
        Logger.warn(TAG, "setWaitingRoomEnable body $body")
        api!!.setWaitingRoomEnable(endpointId, sessionId, body)
            .subscribe(
                {
                    Logger.warn(TAG, "setWaitingRoomEnable success")
                },
                {
                    Logger.wtf(TAG, "setWaitingRoomEnable error = $it")
                    ApiErrorHandler.handle(it, errorCallback, { code, _ ->
                        Logger.warn(TAG, "setWaitingRoomEnable code: $code")
                        success = code
                    })
                })
        return success
    }

    @SuppressLint("CheckResult")
    override fun permitWaitingRoomMember(endpointId: String, sessionId: String, waitingMemberId: String): Int {
        Logger.warn(
            TAG,
            "permitWaitingRoomMember endpointId: $endpointId, sessionId: $sessionId, waitingMemberId: $waitingMemberId"
        )
        var success = 0
        // The member id goes in a PermitMemberBody here, while the removal methods pass the member
        // id as a separate argument.
        api!!.permitWaitingRoomMember(endpointId, sessionId, PermitMemberBody(waitingMemberId))
            .subscribe({
                Logger.warn(TAG, "permitWaitingRoomMember success")
            }, { it ->
                Logger.wtf(TAG, "permitWaitingRoomMember error = $it")
                ApiErrorHandler.handle(it, errorCallback, { code, _ ->
                    Logger.warn(TAG, "permitWaitingRoomMember code: $code")
                    success = code
                })
            })
        return success
    }
}
