package com.evrebex.scorpion.teams.libs.maxme.meeting

import com.fenranor.maxme.MaxApiEngine
import com.fenranor.maxme.MaxParameters
import com.fenranor.maxme.model.MaxPlatform
import java.util.HashMap
import java.util.concurrent.Callable

internal class InitEngineTask(
    private val engine: MeetingEngineImpl,
    private val baseUrl: String,
    private val metricsUrl: String,
    private val headerMap: HashMap<String, String>
) : Callable<Boolean> {
    /**
     * The engine's serverUrl is set to baseUrl before the engine is initialised; returns init's
     * result, with headers passed as given.
     */
    override fun call(): Boolean {
        engine.serverUrl = baseUrl
        val init = MaxApiEngine.init(MaxParameters().apply {
            server = baseUrl
            metricsSvr = metricsUrl
            platform = MaxPlatform.PLATFORM_ANDROID_MOBILE
            headers = headerMap
        })
        return init
    }
}
