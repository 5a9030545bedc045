/*
 * Used as a callback of the ClearMarkAction dialog. It checks network status through the root view
 * before asking RemoteBoardManager's view listener to clear marks.
 */
package com.evrebex.scorpion.teams.ui.desktopsubsribe

import com.evrebex.scorpion.teams.R
import com.evrebex.scorpion.teams.ui.gravity.ToastManager
import com.synevel.remoteboard.RemoteBoardManager

/**
 * 网络检测操作，网络正常时调用清除标注
 */
internal class NetworkCheckAction(private val clearMarkAction: ClearMarkAction) : () -> Unit {
    override fun invoke() {
        // Only an explicit false shows the failure toast; a missing callback or a true result goes
        // on to clear marks.
        if (clearMarkAction.view.networkStatusCallback?.invoke() == false) {
            ToastManager.show(
                clearMarkAction.view.context, clearMarkAction.view.context.getString(
                    R.string.network_fail
                ), ToastManager.ToastPosition.CENTER
            )
        } else {
            RemoteBoardManager.getViewListener().clearMark(true)
        }
    }
}
