package com.synevel.remoteboard.note.remote.state

import android.os.Handler
import android.os.Looper
import android.os.Message
import com.syviza.libeasinote.content.OnLoadListener

class StateHandler internal constructor(private val presenter: RemotePageManager,
                                        looper: Looper) : Handler(looper) {
    /**
     * For msgRecovered, obj must be an OnLoadListener and arg1 the new index. The page is
     * refreshed before listeners hear of it, and state is updated last.
     */
    override fun handleMessage(msg: Message) {
        with(msg) {
            when (what) {
                RemotePageManager.msgEmpty -> {
                    presenter.refreshPage(presenter.currentIndex)
                    presenter.updateState()
                }
                RemotePageManager.msgRecovered -> {
                    presenter.refreshPage(presenter.currentIndex)
                    (obj as OnLoadListener).onIndexChanged(arg1)
                    presenter.updateState()
                }
            }
        }
    }
}
