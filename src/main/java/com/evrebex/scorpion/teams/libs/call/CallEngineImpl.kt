/*
 * Implements CallEngine by building an ICallApi service in init and forwarding each operation to
 * it with a "Bearer" header made from the stored token. init must run before any other method,
 * because every call dereferences api with !! and api starts null. getUnJoinMembers returns the
 * Observable untouched, while the other three subscribe at once and return or log whatever arrived
 * by then. Failures are logged and passed to ApiErrorHandler together with the handler set through
 * setErrorHandler.
 */
package com.evrebex.scorpion.teams.libs.call

import android.annotation.SuppressLint
import com.evrebex.scorpion.teams.dagger.meeting.data.UnJoinMemberResult
import com.evrebex.scorpion.teams.libs.ApiError
import com.evrebex.scorpion.teams.libs.ApiServiceFactory
import com.evrebex.scorpion.teams.libs.call.model.CallLimitResult
import com.evrebex.scorpion.teams.libs.call.model.CallRequest
import com.evrebex.scorpion.teams.libs.call.model.CallRequestResponse
import com.evrebex.scorpion.teams.libs.call.model.CancelCallByIdsPayload
import com.evrebex.scorpion.teams.libs.call.network.ICallApi
import com.evrebex.scorpion.teams.libs.ApiErrorHandler
import com.synevel.logger.Logger
import io.reactivex.Observable

class CallEngineImpl : CallEngine {
    companion object

    /**
     * Null until init runs; each API method uses !! on it, so a call before init throws
     * NullPointerException.
     */
    private var api: ICallApi? = null
    /**
     * Stays null until setErrorHandler is called and is passed to ApiErrorHandler.handle as it is at that
     * moment.
     */
    internal var errorHandler: ((code: Int, error: ApiError) -> Unit)? = null
    /**
     * Replaced by init; every request sends it after the "Bearer " prefix.
     */
    private var accessToken: String? = ""

    override fun init(baseUrl: String, accessToken: String, aliDnsIp: String) {
        // Calling init again replaces both the service and the token, so later requests use the
        // new base URL and token.
        this.api = ApiServiceFactory(baseUrl, aliDnsIp).createService(ICallApi::class.java)
        this.accessToken = accessToken
    }

    override fun getUnJoinMembers(
            sessionId: String,
            uid: String,
            page: Int,
            pageSize: Int,
            keyword: String
    ): Observable<UnJoinMemberResult> {
        Logger.warn("CallEngineImpl", "getUnJoinMembers sessionId: $sessionId uid: $uid keyword $keyword")
        // the API's fourth parameter keeps its default value
        return api!!.getUnJoinMembers("Bearer ${accessToken!!}", sessionId, uid, pageSize = pageSize, page = page, keyword = keyword)

    }

    /**
     * 同步调用
     * @param callRequest CallRequest
     * @return CallRequestResponse?
     */
    @SuppressLint("CheckResult")
    override fun callRequest(callRequest: CallRequest): CallRequestResponse? {
        // Written only inside the subscribe callbacks and read right after subscribe returns, so
        // it holds the response only if the source emitted on the calling thread before then;
        // otherwise, or on error, the method returns null.
        var callResponse: CallRequestResponse? = null
        Logger.verbose("CallEngineImpl", "callRequest")
        api!!.callRequest("Bearer ${accessToken!!}", callRequest).subscribe({
            Logger.warn("CallEngineImpl", "callRequest callResponse = $it ")
            callResponse = it
        }, {
            Logger.debug("CallEngineImpl", "callRequest error $it ")
            callResponse = null
            // errorHandler is read when the failure arrives, so a handler set later still applies;
            // if none was ever set, null is passed.
            ApiErrorHandler.handle(it, errorHandler)
        })
        return callResponse
    }

    /**
     * 同步调用
     * @param endpointId string
     * @param cancelCallByIdsPayload CancelCallByIdsPayload
     */
    @SuppressLint("CheckResult")
    override fun cancelCallRequestByIds(endpointId: String, cancelCallByIdsPayload: CancelCallByIdsPayload) {
        Logger.warn("CallEngineImpl", "cancelCallRequestByIds endpointId: $endpointId ids: $cancelCallByIdsPayload")
        // Nothing is returned: success is only logged, and a failure only reaches the error
        // handler.
        api!!.cancelCallRequestByIds("Bearer ${accessToken!!}", endpointId, cancelCallByIdsPayload).subscribe({
            Logger.warn("CallEngineImpl", "cancelCallRequestByIds success ")
        }, {
            Logger.debug("CallEngineImpl", "cancelCallRequestByIds error $it ")
            ApiErrorHandler.handle(it, errorHandler)
        })
    }

    /**
     * 同步调用
     * @param meetingId String
     * @return CallLimitResult?
     */
    @SuppressLint("CheckResult")
    override fun getCallLimit(meetingId: String): CallLimitResult? {
        Logger.warn("CallEngineImpl", "getCallLimit")
        // Follows the same pattern as callRequest: the result is whatever the success callback
        // stored before subscribe returned, and null otherwise.
        var setting: CallLimitResult? = null
        api!!.getCallLimit("Bearer ${accessToken!!}", meetingId).subscribe({
            Logger.verbose("CallEngineImpl", "getCallLimit result = $it")
            setting = it
        }, {
            Logger.debug("CallEngineImpl", "getCallLimit error $it ")
            setting = null
            ApiErrorHandler.handle(it, errorHandler)
        })
        return setting
    }

    /**
     * set error handler
     * @param errorHandle (Int, ApiError) -> Unit
     */
    override fun setErrorHandler(errorHandle: (code: Int, error: ApiError) -> Unit) {
        // Replaces any earlier handler; this class and the consumer classes read errorHandler when
        // an error occurs, so the new handler covers failures from then on.
        errorHandler = errorHandle
    }
}
