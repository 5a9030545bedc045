package com.evrebex.scorpion.teams.libs.sign

import io.reactivex.Observable
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.Headers
import retrofit2.http.POST
import retrofit2.http.Path

/**
 * Retrofit service for meeting sign-in. The Authorization value is sent as given, so callers pass
 * it with the "Bearer " prefix already added.
 */
interface ISignApi {

    @GET("meeting/api/v2/meetings/{meetingId}/signs/current")
    fun getCurrentSign(
        @Header("Authorization") accessToken: String,
        @Path("meetingId") meetingId: String
    ): Observable<SignData>

    /**
     * The body is read as Unit and discarded; an error status arrives as an HttpException, so its
     * {code,message} reaches the error handlers.
     */
    @Headers("Accept: application/json")
    @POST("meeting/api/v2/meetings/{meetingId}/signs/{signId}/actions/sign")
    fun sign(
        @Header("Authorization") accessToken: String,
        @Header("x-endpoint-id") endpointId: String,
        @Path("meetingId") meetingId: String,
        @Path("signId") signId: String
    ): Observable<Unit>

}
