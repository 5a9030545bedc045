package com.evrebex.scorpion.teams.module.statistics

/**
 * Publishes one event: first its extra values, then its code.
 */
internal class EventPostTask(
    private val values: Map<String, String>?,
    private val code: String
) : Runnable {
    override fun run() {
        // This must happen before the code is emitted, because the subscriber takes eventValues
        // with that code.
        FridayStatisticsModule.eventValues = values
        FridayStatisticsModule.emitEventCode(code)
    }
}
