/*
 * Prepares the meeting engine: clears its role executor cache, then registers the engine itself as
 * observer for room, cloud record, local record, role, benefit and net detection events.
 */
package com.evrebex.scorpion.teams.libs.maxme.meeting

import com.synevel.logger.Logger
import java.util.concurrent.Callable

internal class RegisterObserversTask(private val engine: MeetingEngineImpl) : Callable<Unit> {
    override fun call() {
        Logger.warn("MeetingEngine", "inside init meeting Engine")
        // Cleared while holding the map's own monitor.
        synchronized(engine.roleExecutorCacheMap) { engine.roleExecutorCacheMap.clear() }
        engine.roomEngine.setRoomObserver(engine)
        engine.roomEngine.setCloudRecordObserver(engine)
        engine.roomEngine.setLocalRecordObserver(engine)
        engine.roomEngine.setRoleObserver(engine)
        engine.roomEngine.setBenefitObserver(engine)
        engine.netDetectionEngine.setNetDetectionObserver(engine)
    }
}
