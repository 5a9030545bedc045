/*
 * On a page index change, puts the owner into IN_RECOVERY under the shared NotePanel lock, drops
 * the pending sync data and sender, and refreshes.
 */
package com.synevel.remoteboard.ui

import com.syviza.libeasinote.model.PageIndexListener
import com.synevel.logger.Logger

class SyncStateListener(val owner: NotePanel) : PageIndexListener {
    override fun onIndexChanged(newIndex: Int) {
        val obj = NotePanel.lock
        // Holding the shared lock keeps these field changes together against other code that uses
        // the same lock.
        synchronized(obj) {
            Logger.verbose(owner.logTag, "set data sync state IN_RECOVERY")
            owner.syncState = NotePanel.SyncState.IN_RECOVERY
            owner.syncData = null
            owner.syncSenderId = null
            owner.refreshSync()
            // With no members, sync is completed and reset at once instead of staying in recovery.
            if (owner.members.isEmpty()) {
                owner.completeSync()
                owner.resetSync()
            }
        }
    }
}
