/*
 * Responds to a switch toggle: turning it on refreshes the fragment's whiteboard surface and then
 * asks LockHelper to schedule an unlock, while turning it off does nothing.
 */
package com.synevel.remoteboard.ui

import com.synevel.remoteboard.note.remote.LockHelper

/**
 * 开关回调，打开时刷新白板
 */
internal class RemoteEnableCallback(private val owner: WhiteboardFragment) : (Boolean) -> Unit {
    fun onToggled(b: Boolean) {
        if (b) {
            // surfaceView must be non-null here, otherwise the !! throws before the unlock is
            // scheduled.
            val surfaceView = owner.surfaceView!!
            surfaceView.refresh(true)
            LockHelper.scheduleUnlock()
        }
    }

    override fun invoke(p1: Boolean) {
        onToggled(p1)
    }
}
