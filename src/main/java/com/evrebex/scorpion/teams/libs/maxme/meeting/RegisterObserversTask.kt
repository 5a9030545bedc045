package com.evrebex.scorpion.teams.libs.maxme.meeting

import com.synevel.logger.Logger
import java.util.concurrent.Callable

internal class RegisterObserversTask(private val engine: MeetingEngineImpl) : Callable<Unit> {
    override fun call() {
        Logger.warn("MeetingEngine", "inside init meeting Engine")
        // Permission cache is cleared before the engine registers itself as every room and
        // net-detection observer.
        engine.getPermissionCache().clear()
        engine.getRoom().setRoomObserver(engine)
        engine.getRoom().setCloudRecordObserver(engine)
        engine.getRoom().setLocalRecordObserver(engine)
        engine.getRoom().setRoleObserver(engine)
        engine.getRoom().setBenefitObserver(engine)
        engine.getNetDetection().setNetDetectionObserver(engine)
    }
}
