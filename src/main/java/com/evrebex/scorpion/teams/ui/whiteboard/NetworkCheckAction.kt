/*
 * Works as a board action. When the presenter reports a network, it clears the shared remote board
 * through RemoteBoardManager2; otherwise it shows a centered network-failure toast.
 */
package com.evrebex.scorpion.teams.ui.whiteboard

import com.evrebex.scorpion.teams.R
import com.evrebex.scorpion.teams.ui.gravity.ToastManager
import com.synevel.remoteboard.RemoteBoardManager2

/**
 * 网络可用时执行白板操作，否则提示网络异常。
 */
class NetworkCheckAction(private val fragment: WhiteboardFragment) : () -> Unit {
    override fun invoke() {
        // A missing presenter counts as offline, so only the toast is shown.
        val isNetworkOn = fragment.whiteboardPresenter?.isNetworkConnected() ?: false
        if (isNetworkOn) {
            RemoteBoardManager2.INSTANCE.clear()
        } else {
            ToastManager.show(
                fragment.context!!,
                fragment.context!!.getString(R.string.network_fail),
                ToastManager.ToastPosition.CENTER
            )
        }
    }
}
