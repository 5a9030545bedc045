package com.synevel.remoteboard.ui

class NotifyCallbackLambda(val owner: NotePanel) : () -> Unit {
    override fun invoke() {
        // Reaches dismissPageList only when an expand callback is set.
        owner.expandCallback?.dismissPageList()
    }
}
