package com.evrebex.synevel.fb.lock

/**
 * FBManager picks one implementation per device type.
 */
interface FBLock {

    /**
     * Tries to lock the frame buffer device and reports whether it succeeded.
     */
    fun lock() : Boolean

    /**
     * Releases the frame buffer device that lock took.
     */
    fun unlock() : Boolean
}
