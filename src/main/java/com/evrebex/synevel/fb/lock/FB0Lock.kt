/*
 * Wraps one native lock object per instance. The constructor creates it and finalize destroys it.
 * lock and unlock pass the stored handle to native code. The native library loads when the class
 * is initialised, before the first constructor calls nativeInstance.
 */
package com.evrebex.synevel.fb.lock

class FB0Lock : FBLock {

    private val nativeHandle: Long

    init {
        nativeHandle = nativeInstance()
    }

    protected fun finalize() {
        nativeDestroy(nativeHandle);
    }

    override  fun lock(): Boolean = nativeLock(nativeHandle)

    override fun unlock(): Boolean = nativeUnlock(nativeHandle)

    private external fun nativeInstance(): Long
    private external fun nativeDestroy(instance: Long): Boolean
    private external fun nativeLock(instance: Long): Boolean
    private external fun nativeUnlock(instance: Long): Boolean
    private external fun nativeGetId(instance: Long): Int

    companion object FB0LockCompanion {
        init {
            System.loadLibrary("FB0Lock-1.0")
        }
    }

}
