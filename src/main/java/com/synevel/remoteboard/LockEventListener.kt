package com.synevel.remoteboard

/**
 * Lock event listener.
 */
interface LockEventListener {

    /**
     * Ask the client to show a lock operate tip.
     *
     * @param tip    the tip to show.
     * @param locked if the board is locked.
     */
    fun showLockOperateTip(tip: String, locked: Boolean, path: String = "")

    /**
     * Set lock state.
     *
     * @param locked locked or not.
     */
    fun setLocked(locked: Boolean)
}
