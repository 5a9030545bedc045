/*
 * Builds a BridgingEngine from a context and the service and worker executors, and exposes it only
 * through the NativeEventSource interface.
 */
package com.evrebex.scorpion.teams.di.app

import android.content.Context
import com.evrebex.scorpion.teams.libs.bridge.BridgingEngine
import com.evrebex.scorpion.teams.libs.bridge.NativeEventSource
import java.util.concurrent.ScheduledExecutorService

class SupportModule {
    fun provideSupportService(context: Context, serviceThread: ScheduledExecutorService,
                              workerThread: ScheduledExecutorService): NativeEventSource {
        return BridgingEngine(context, serviceThread, workerThread)
    }
}
