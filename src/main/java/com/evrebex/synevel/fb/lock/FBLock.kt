package com.evrebex.synevel.fb.lock

/**
 * FBManager picks one implementation per device type. This interface has no unlock method.
 */
interface FBLock {

    /**
     * Tries to lock the frame buffer device and reports whether it succeeded.
     */
    fun lock() : Boolean
}
