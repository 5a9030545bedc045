/*
 * Retrofit declaration of one JSON POST that sends an Authorization header, an integer action
 * header and a UrlRequest body, and emits a VoteResult Observable.
 */
package com.evrebex.scorpion.teams.libs.vote.network

import io.reactivex.Observable
import retrofit2.http.Body
import retrofit2.http.Header
import retrofit2.http.Headers
import retrofit2.http.POST

interface IVoteApi {
    @Headers("Accept: application/json")
    @POST("room/api/user/identities/link")
    fun getVoteUrl(
            @Header("Authorization") authorization: String,
            @Header("action") action: Int,
            @Body body: UrlRequest
    ): Observable<VoteResult>
}
