package com.evrebex.synevel.fb.lock

/**
 * Holds no native handle and loads no library. lock() and unlock() always report failure.
 */
class CursorFBLock : FBLock {

    override fun lock(): Boolean {
        return false
    }

    override fun unlock(): Boolean {
        return false
    }

    private external fun nativeInstance() : Long
    private external fun nativeDestroy(instance: Long) : Boolean
    private external fun nativeLock(instance: Long) : Boolean
    private external fun nativeUnlock(instance: Long) : Boolean
    private external fun nativeGetId(instance: Long) : Int

    protected fun finalize() {
        // No native instance is created, so there is nothing to release.
    }

    companion object CursorFBLockCompanion {

    }

}
