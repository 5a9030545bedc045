/*
 * Logs each outgoing request URL at verbose level under the WhiteboardOtaService tag, then passes
 * the same request on down the OkHttp chain.
 */
package com.evrebex.scorpion.teams.service.whiteboard

import com.synevel.logger.Logger
import okhttp3.Interceptor
import okhttp3.Response

internal object OtaRequestLogInterceptor : Interceptor {
    override fun intercept(chain: Interceptor.Chain): Response {
        Logger.verbose("WhiteboardOtaService", "request ${chain.request().url}")
        return chain.proceed(chain.request())
    }
}
