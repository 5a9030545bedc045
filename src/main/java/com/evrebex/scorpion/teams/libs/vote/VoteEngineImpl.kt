/*
 * Asks the server for a vote page URL by posting a JSON payload of type meeting-vote. The payload
 * holds the meeting id, an optional vote id and the current time. Both getters build it the same
 * way and call the same endpoint, and they differ only in the vote id. Each result is captured in
 * the subscribe callback and returned right after subscribe. Failures go to ApiErrorHandler with
 * the handler from setErrorHandler.
 */
package com.evrebex.scorpion.teams.libs.vote

import android.annotation.SuppressLint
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

class VoteEngineImpl : VoteEngine {
    /**
     * Set only by init; calling either getter first throws UninitializedPropertyAccessException.
     */
    private lateinit var mVoteApi : IVoteApi

    private var errorHandler: ((Int, ApiError) -> Unit)? = null

    @SuppressLint("CheckResult")
    override fun getVoteUrl(accessToken: String, meetingId: String): VoteResult? {
        // Assigned inside subscribe, so it holds the result only if the service emits before
        // subscribe returns; otherwise null is returned.
        var voteResult : VoteResult? = null
        Logger.warn(LOG_TAG, "getVoteUrl meetingId $meetingId" )
        val requestPayload = UrlRequestPayload("meeting-vote", VotePayload(meetingId), ts = System.currentTimeMillis())
        // With HTML escaping off, characters such as = and < stay literal in the JSON instead of
        // becoming unicode escapes.
        val payload : String = GsonBuilder().disableHtmlEscaping().create().toJson(requestPayload)
        Logger.warn(LOG_TAG, "getVoteUrl payload: $payload")
        val token = "Bearer $accessToken"
        mVoteApi.getVoteUrl(token,1, UrlRequest(payload)).subscribe({
            result ->
            Logger.warn(LOG_TAG, "getVoteUrl success vote result ${result.url}")
            voteResult = result
        }, { error ->
            Logger.wtf(LOG_TAG, "getVoteUrl error = $error")

            // On failure nothing is assigned, so the method returns null.
            ApiErrorHandler.handle(error, errorHandler)
        })
        return voteResult
    }

    @SuppressLint("CheckResult")
    override fun getVoteDetailUrl(
        accessToken: String,
        meetingId: String,
        voteId: String
    ): VoteResult? {
        var voteResult : VoteResult? = null
        Logger.warn(LOG_TAG, "getVoteDetailUrl meetingId $meetingId voteId $voteId")
        // Adding voteId is the only difference from getVoteUrl; the request goes to the same
        // endpoint.
        val votePayload = VotePayload(meetingId, voteId)
        val requestPayload = UrlRequestPayload("meeting-vote", votePayload, ts = System.currentTimeMillis())
        val payload : String = GsonBuilder().disableHtmlEscaping().create().toJson(requestPayload)
        Logger.warn(LOG_TAG, "getVoteUrl payload: $payload")
        val token = "Bearer $accessToken"
        mVoteApi.getVoteUrl(token,1, UrlRequest(payload)).subscribe({
                result ->
            Logger.warn(LOG_TAG, "getVoteDetailUrl success vote result ${result.url}")
            voteResult = result
        }, { error ->
            Logger.wtf(LOG_TAG, "getVoteDetailUrl error = $error")

            ApiErrorHandler.handle(error, errorHandler)
        })
        return voteResult
    }

    override fun init(baseUrl: String, aliDnsIp: String) {
        mVoteApi = ApiServiceFactory(baseUrl, aliDnsIp).createService(IVoteApi::class.java)
    }

    override fun setErrorHandler(handlerError: (Int, ApiError) -> Unit) {
        errorHandler = handlerError
    }

    companion object {
        private const val LOG_TAG = "VoteEngine"
    }
}
