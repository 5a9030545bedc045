/*
 * Sends meeting sign requests through a Retrofit service that init builds, adding the Bearer
 * prefix to the stored token on each call. sign answers through its callback on both success and
 * failure: ApiError(0) on success, or the code the error path yields. getCurrentSign passes only
 * successful replies to its callback. Its failures go to ApiErrorHandler with the handler from
 * setErrorHandler and ErrorLogger.
 */
package com.evrebex.scorpion.teams.libs.sign

import android.annotation.SuppressLint
import com.evrebex.scorpion.teams.libs.ApiError
import com.evrebex.scorpion.teams.libs.ApiErrorHandler
import com.evrebex.scorpion.teams.libs.ApiServiceFactory
import com.synevel.logger.Logger

class SignEngineImpl: SignEngine {

    /**
     * Null until init runs; before that, both requests are skipped and no callback fires.
     */
    private var signApi: ISignApi? = null
    private var accessToken: String = ""
    private var errorHandler: ((Int, ApiError) -> Unit)? = null

    override fun init(baseUrl: String, accessToken: String, aliDnsIp: String) {
        signApi = ApiServiceFactory(baseUrl, aliDnsIp).createService(ISignApi::class.java)
        this.accessToken = accessToken
    }

    /**
     * The Disposable from subscribe is not kept, hence the suppression.
     */
    @SuppressLint("CheckResult")
    override fun sign(
        endpointId: String,
        meetingId: String,
        signId: String,
        callback: ((ApiError) -> Unit)
    ) {
        Logger.warn(
            LOG_TAG,
            "signByMeetingId endpointId $endpointId meetingId: $meetingId signId $signId"
        )
        Logger.verbose(LOG_TAG, "getCurrentSign mAccessToken ***")
        // A token abc is sent as Bearer abc.
        val token = "Bearer $accessToken"
        signApi?.sign(token, endpointId, meetingId, signId)
            ?.subscribe({ result ->
                Logger.verbose(LOG_TAG, "sign result = $result")
                // Code 0 marks success for the caller.
                callback.invoke(ApiError(0))
            }, { error ->
                Logger.warn(LOG_TAG, "sign error $error")
                // Failures go on to ApiErrorHandler with the stored handler, and the code passed
                // to this lambda reaches the caller as ApiError.
                ApiErrorHandler.handle(error, errorHandler, { code, apiError ->
                    Logger.warn(LOG_TAG, "getMeetingAggregateInfoBySessionId errorHandle code $code")
                    callback.invoke(ApiError(code))
                })
            })
    }

    @SuppressLint("CheckResult")
    override fun getCurrentSign(meetingId: String, callback: ((String, SignData) -> Unit)) {
        Logger.warn(LOG_TAG, "getCurrentSign meetingId: $meetingId")
        Logger.verbose(LOG_TAG, "getCurrentSign mAccessToken ***")
        val token = "Bearer $accessToken"
        signApi?.getCurrentSign(token, meetingId)
            ?.subscribe({ currentSigns ->
                Logger.verbose(LOG_TAG, "getCurrentSign result = $currentSigns")
                // The meetingId is handed back with the data so replies can be matched to
                // requests.
                callback.invoke(meetingId, currentSigns)
            }, {
                // Failures never reach the callback.
                error ->
                ApiErrorHandler.handle(error, errorHandler, ErrorLogger)
                Logger.warn(LOG_TAG, "getCurrentSign error $error")
            })
    }

    override fun setErrorHandler(handlerError: (Int, ApiError) -> Unit) {
        errorHandler = handlerError
    }

    companion object {
        private const val LOG_TAG = "SignEngineImpl"
    }
}
