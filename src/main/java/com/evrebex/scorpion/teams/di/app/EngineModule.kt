/*
 * Provider methods build the media and meeting engines from a context plus the service and worker
 * executors, returning them as the interfaces MediaApi and IMeetingEngine.
 */
package com.evrebex.scorpion.teams.di.app

import android.content.Context
import com.evrebex.scorpion.teams.libs.maxme.media.MediaApi
import com.evrebex.scorpion.teams.libs.maxme.media.MediaEngineImpl
import com.evrebex.scorpion.teams.libs.maxme.meeting.IMeetingEngine
import com.evrebex.scorpion.teams.libs.maxme.meeting.MeetingEngineImpl
import java.util.concurrent.ScheduledExecutorService

class EngineModule {
    fun provideMediaEngine(context: Context, serviceThread: ScheduledExecutorService, workerThread: ScheduledExecutorService): MediaApi {
        // Constructs a new engine on every call; whether one instance is kept depends on the
        // caller.
        return MediaEngineImpl(context, serviceThread, workerThread)
    }

    fun provideMeetingEngine(context: Context, serviceThread: ScheduledExecutorService, workerThread: ScheduledExecutorService): IMeetingEngine {
        return MeetingEngineImpl(context, serviceThread, workerThread)
    }

}
