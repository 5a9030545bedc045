/*
 * Declares a Retrofit endpoint that posts a MeetingAggregateInfoBody as JSON and emits the parsed
 * MeetingAggregateInfo through an RxJava Observable.
 */
package com.evrebex.scorpion.teams.libs.meetingaggregateinfo

import io.reactivex.Observable
import retrofit2.http.Body
import retrofit2.http.Header
import retrofit2.http.Headers
import retrofit2.http.POST

interface IMeetingAggregateInfoApi {

    /**
     * The token string is sent exactly as given as the Authorization header value.
     */
    @POST("meeting/api/v1/user/meetings/actions/get-aggregate-info")
    @Headers("Accept: application/json")
    fun getMeetingAggregateInfoBySessionId(@Header("Authorization")token: String,
                                     @Body body: MeetingAggregateInfoBody): Observable<MeetingAggregateInfo>
}
