/*
 * Runs as a no-argument callback that parses an already-read response body into an OtaBean and
 * hands it to the service's ota handler only when the bean reports an update. An unsuccessful
 * response or a null body does nothing. Any exception from parsing or handling is logged at debug
 * level and dropped, so the caller never sees it.
 */
package com.evrebex.scorpion.teams.service.whiteboard

import com.evrebex.scorpion.teams.dagger.user.OtaBean
import com.evrebex.scorpion.teams.util.JsonUtils
import com.synevel.logger.Logger
import okhttp3.Response

internal class WhiteboardOtaUpdateTask(
    private val service: WhiteboardOtaService2,
    private val response: Response,
    private val bodyStr: String?
) : () -> Unit {
    override fun invoke() {
        if (response.isSuccessful) {
            try {
                bodyStr?.let {
                    val bean = JsonUtils.fromJson(it, OtaBean::class.java)

                    if (bean.hasUpdate) service.ota.handleOtaBean(bean)
                }
            } catch (e: Exception) {
                Logger.debug(
                    "WhiteboardOtaService",
                    "updateVersion body to json error: $e"
                )
            }
        }
    }

}
