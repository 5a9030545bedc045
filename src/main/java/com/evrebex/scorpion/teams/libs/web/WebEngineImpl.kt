/*
 * Fetches a meeting-vote URL through an API service that init builds from the base URL and DNS IP,
 * so init must run before getVoteUrl. getVoteUrl adds a timestamp, serializes the request to JSON
 * and subscribes to the call. Failures go to the handler set through setErrorHandler.
 */
package com.evrebex.scorpion.teams.libs.web

import com.evrebex.scorpion.teams.libs.ApiError
import com.evrebex.scorpion.teams.libs.ApiErrorHandler
import com.evrebex.scorpion.teams.libs.ApiServiceFactory
import com.evrebex.scorpion.teams.libs.vote.network.IVoteApi
import com.evrebex.scorpion.teams.libs.vote.network.UrlRequest
import com.evrebex.scorpion.teams.libs.vote.network.UrlRequestPayload
import com.evrebex.scorpion.teams.libs.vote.network.VotePayload
import com.evrebex.scorpion.teams.libs.vote.network.VoteResult
import com.google.gson.GsonBuilder
import com.synevel.logger.Logger

class WebEngineImpl : WebEngine {

    /**
     * Calling getVoteUrl before init throws UninitializedPropertyAccessException.
     */
    private lateinit var mVoteApi: IVoteApi
    /**
     * Null until setErrorHandler runs, and passed as is to ApiErrorHandler on failure.
     */
    private var errorHandler: ((errorCode: Int, errorInfo: ApiError) -> Unit)? = null

    companion object {
        private const val TAG = "WebEngine"
    }

    override fun init(baseUrl: String, aliDnsIp: String) {
        mVoteApi =
            ApiServiceFactory(baseUrl, aliDnsIp).createService(IVoteApi::class.java)

    }

    override fun getVoteUrl(accessToken: String, payload: VotePayload): VoteResult? {

        Logger.warn(TAG, "getVoteUrl meetingId ${payload.meetingId} voteId ${payload.voteId}")
        val curTimeMs = System.currentTimeMillis()
        // The request type is fixed to "meeting-vote", and ts is the send time in epoch
        // milliseconds.
        val urlRequestPayload = UrlRequestPayload("meeting-vote", payload, ts = curTimeMs)
        val gson = GsonBuilder().disableHtmlEscaping().create()
        val payloadJson = gson.toJson(urlRequestPayload)
        Logger.warn(TAG, "getVoteUrl payload: $payloadJson")


        var voteResult: VoteResult? = null

        // The result is only set if the request completes synchronously
        mVoteApi.getVoteUrl("Bearer $accessToken", 1, UrlRequest(payloadJson))
            .subscribe({
                Logger.warn(TAG, "getVoteUrl success vote result ${it.url}")
                voteResult = it
            }, {
                Logger.wtf(TAG, "getVoteUrl error = $it")
                ApiErrorHandler.handle(it, errorHandler)
            })

        // Callers receive null when the call fails.
        return voteResult

    }

    override fun setErrorHandler(handlerError: (errorCode: Int, errorInfo: ApiError) -> Unit) {

        errorHandler = handlerError
    }

}
