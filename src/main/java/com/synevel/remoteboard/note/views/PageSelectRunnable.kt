package com.synevel.remoteboard.note.views

internal class PageSelectRunnable(private val noteView: PageListToolbar) : Runnable {
    /**
     * Switches to the current index again, so the page shown is reloaded; the index stays the same.
     */
    override fun run() {
        // 重新设置当前页索引
        noteView.mContent!!.switchToPage(noteView.mContent!!.currentIndex)
    }
}
