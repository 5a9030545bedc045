package com.synevel.remoteboard.note.views

internal class PageSelectRunnable(private val noteView: PageListView) : Runnable {
    /**
     * Self-assignment only re-runs the currentIndex setter; the index itself stays the same.
     */
    override fun run() {
        // 重新设置当前页索引
        noteView.getContent()!!.currentIndex =
                noteView.getContent()!!.currentIndex
    }
}
