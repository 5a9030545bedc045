/*
 * Contract for signing into a meeting and reading its current sign; init supplies the server
 * address and token before either request.
 */
package com.evrebex.scorpion.teams.libs.sign

import com.evrebex.scorpion.teams.libs.ApiError
import com.evrebex.scorpion.teams.libs.ApiErrorCallback

interface SignEngine : ApiErrorCallback {
    fun sign(endpointId: String, meetingId: String, signId: String, callback: (ApiError) -> Unit)
    fun getCurrentSign(meetingId: String, callback: (String, SignData) -> Unit)
    fun init(baseUrl: String, accessToken: String, aliDnsIp: String)
}
