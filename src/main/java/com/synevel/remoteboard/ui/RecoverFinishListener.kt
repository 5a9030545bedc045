package com.synevel.remoteboard.ui

import com.synevel.logger.Logger

class RecoverFinishListener(val owner: NotePanel) : NotePanel.RecoverCallback {
    override fun onRecoverFinish() {
        Logger.warn(owner.logTag, "on recover finish ")
        // When recovery finishes, the loading indicator is hidden, if a callback exists.
        owner.expandCallback?.setLoading(false)
    }
}
