package com.synevel.remoteboard.note.remote.state

import com.syviza.libeasinote.model.Page

internal class LoadPageCallback(private val presenter : RemotePageManager,
                                private val pageIndex : Int) : (Page?) -> Unit {
    override fun invoke(result : Page?) {
        // A null result means nothing loaded, so no refresh.
        if (result != null) presenter.refreshPage(pageIndex)
    }
}
