/*
 * When run, locks or unlocks the camera orientation on the engine's device according to locked.
 */
package com.evrebex.scorpion.teams.libs.maxme.media

internal class LockCameraOrientationRunnable(
    private val engine: MediaEngineImpl,
    val locked: Boolean
) : Runnable {
    override fun run() {
        engine.device.lockCameraOrientation(locked)
    }
}
