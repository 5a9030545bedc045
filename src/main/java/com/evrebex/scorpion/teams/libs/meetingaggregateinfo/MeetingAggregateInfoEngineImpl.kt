/*
 * Fetches meeting aggregate data for a session through an API service built in initialize, then
 * hands the result to the caller's callback. initialize must run first: until then api is null and
 * queryMeetingAggregateInfo does nothing. Each query sends the stored access token as a Bearer
 * header. On failure, the error goes to ApiErrorHandler along with any handler registered through
 * setErrorHandler and is logged, and the success callback is not called.
 */
package com.evrebex.scorpion.teams.libs.meetingaggregateinfo

import com.evrebex.scorpion.teams.libs.ApiError
import com.evrebex.scorpion.teams.libs.ApiErrorHandler
import com.evrebex.scorpion.teams.libs.ApiServiceFactory
import com.synevel.logger.Logger

class MeetingAggregateInfoEngineImpl : MeetingAggregateInfoEngine {
    companion object{
        private const val TAG = "MeetingAggregateInfoEngineImpl"
    }

    /**
     * Stays null until initialize runs; calling initialize again replaces the service and token.
     */
    private var api: IMeetingAggregateInfoApi? = null
    private var accessToken = ""

    private var errorHandler: ((Int, ApiError) -> Unit)? = null

    override fun initialize(baseUrl: String, accessToken: String,aliDnsIp:String) {
        api = ApiServiceFactory(baseUrl, aliDnsIp).createService(IMeetingAggregateInfoApi::class.java)
        this.accessToken = accessToken
    }


    override fun queryMeetingAggregateInfo(sessionId: String, callback: (meetingAggregateInfo: MeetingAggregateInfo) -> Unit) {
        Logger.warn(TAG,"getMeetingAggregateInfoBySessionId")
        api?.let {
            val data = MeetingAggregateInfoBody(sessionId)
            // The token is read when the query is made, so queries made after a re-initialize use
            // the new token.
            it.getMeetingAggregateInfoBySessionId("Bearer $accessToken",data)
                .subscribe({ result ->
                    Logger.verbose(TAG,"getMeetingAggregateInfoBySessionId result = $result")
                    callback(result)
                }, { error ->
                    ApiErrorHandler.handle(
                        error,
                        errorHandler,
                        { code, _ ->
                            Logger.warn(TAG,"getMeetingAggregateInfoBySessionId apiError ${ApiError(code)}")
                        }
                    )
                    Logger.warn(TAG,"getMeetingAggregateInfoBySessionId error $error")
                })
        }
    }

    /**
     * The failure lambda reads this field when an error arrives, so a handler set after a query
     * starts still applies.
     */
    override fun setErrorHandler(handlerError: (Int, ApiError) -> Unit) {
        errorHandler = handlerError
    }

}
