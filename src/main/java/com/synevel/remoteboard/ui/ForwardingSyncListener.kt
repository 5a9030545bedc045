/*
 * Forwards page state flags to the owner's expandCallback, mapping each flag to a differently
 * named callback method; when no callback is set, every flag is ignored.
 */
package com.synevel.remoteboard.ui

import com.syviza.libeasinote.model.PageStateListener

class ForwardingSyncListener(val owner: NotePanel) : PageStateListener {
    override fun setAddEnabled(enabled: Boolean) {
        owner.expandCallback?.refreshPages(enabled)
    }

    override fun setPreviousEnabled(enabled: Boolean) {
        owner.expandCallback?.setActive(enabled)
    }

    override fun setNextEnabled(enabled: Boolean) {
        owner.expandCallback?.setVisibleState(enabled)
    }
}
