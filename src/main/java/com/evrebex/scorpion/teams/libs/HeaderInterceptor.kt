/*
 * Stamps every outgoing request with client, device and version headers and a fresh trace id. It
 * also adds a bearer token from the network store unless the request already carries a non-empty
 * Authorization header.
 */
package com.evrebex.scorpion.teams.libs

import android.os.Build
import com.evrebex.scorpion.teams.base.MeetingGraph
import com.evrebex.scorpion.teams.util.VersionInfo
import com.synevel.logger.Logger
import okhttp3.Interceptor
import okhttp3.Response
import java.util.UUID

internal class HeaderInterceptor(private val apiClient: ApiServiceFactory) : Interceptor {
    override fun intercept(chain: Interceptor.Chain): Response {
        // A UUID without its four hyphens is 32 hex characters. The same value is sent as both
        // trace id and nonce, and it is new for each request.
        val traceId = UUID.randomUUID().toString().replace("-", "")
        val originalRequest = chain.request()
        // header() replaces any existing value with the same name, so these values override the
        // same headers if the service sets them.
        val builder = originalRequest.newBuilder()
            .header("x-os-type", "android")
            .header("x-platform-type", "mobile")
            .header("x-device-info", Build.MODEL)
            .header("x-client-version-name", apiClient.versionName)
            .header("x-client-ver", VersionInfo.getVersionName())
            .header("x-maxme-ver", VersionInfo.getSdkVersion2())
            .header("x-apm-traceid", traceId)
            .header("x-nonce", traceId)
            .header("x-client-version-code", 11942.toString())
        val atom = originalRequest.header("Authorization")
        if (atom == null || atom.isEmpty()) {
            // The stored access token is sent as the bearer token, falling back to an empty token.
            var token = MeetingGraph.appComponent?.networkStore?.accessToken
            if (token == null) {
                token = ""
            }
            // After ErrorDispatcher blanks the token, requests go out as "Bearer " with nothing
            // after it.
            builder.header("Authorization", "Bearer $token")
        }

        var request = builder.build()
        Logger.warn("BaseApi", "request " + request.url + " traceid: " + traceId)
        return chain.proceed(request)
    }

}
