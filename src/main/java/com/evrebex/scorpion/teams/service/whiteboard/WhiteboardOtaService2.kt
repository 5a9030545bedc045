package com.evrebex.scorpion.teams.service.whiteboard

import com.synevel.logger.Logger
import okhttp3.Call
import okhttp3.Callback
import okhttp3.Response
import java.io.IOException

/**
 * Result of the update-info request: the body is read on the OkHttp thread, then handled on the
 * service thread by WhiteboardOtaUpdateTask.
 */
internal class WhiteboardOtaService2(val ota: WhiteboardOtaService) : Callback {
    override fun onFailure(call: Call, e: IOException) {
        Logger.warn(WhiteboardOtaService.TAG, "updateVersion onFailure: $e")
    }

    override fun onResponse(call: Call, response: Response) {
        val bodyStr = response.body?.string()
        ota.submitOnServiceThread(WhiteboardOtaUpdateTask(this, response, bodyStr))
    }
}
