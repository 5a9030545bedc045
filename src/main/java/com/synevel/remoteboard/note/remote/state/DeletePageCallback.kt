package com.synevel.remoteboard.note.remote.state

import com.evrebex.synevel.whiteboard.protocol.WhiteboardSDK
import com.syviza.libeasinote.util.ListenableTask

internal class DeletePageCallback(private val presenter : RemotePageManager,
                                  private val cmd : WhiteboardSDK.WBDelPageCmd,
                                  private val pageIndex : Int,
                                  private val callback : ListenableTask.Callback2?) : ListenableTask.Callback2 {
    override fun onFinished(success : Boolean) {
        // The page is removed only when the command names a different page to go to; otherwise the
        // callback gets false.
        if (!cmd.hasGoToPageId() || cmd.pageId == cmd.goToPageId) {
            callback?.onFinished(false)
        } else {
            presenter.removePageAt(pageIndex, callback)
        }
    }
}
