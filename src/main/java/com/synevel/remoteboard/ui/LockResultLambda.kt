/*
 * Handles a lock result. On success it clears the owner's current page, passing sendClear through.
 * On failure it shows the lock-fail message. In both cases it then reports the outcome to
 * callback.
 */
package com.synevel.remoteboard.ui

import com.synevel.remoteboard.R
import com.synevel.remoteboard.callback.MessageHelper

class LockResultLambda(val owner: NotePanel, val sendClear: Boolean, val callback: (Boolean) -> Unit) : (Boolean) -> Unit {
    override fun invoke(success: Boolean) {
        if (success) {
            // The page is cleared before callback(true) runs, so the caller sees the cleared page.
            owner.clearCurrentPage(sendClear)
            callback(true)
        } else {
            MessageHelper.showMessage(owner.context, R.string.remote_lock_fail)
            callback(false)
        }
    }
}
