/*
 * Logs the result of removing the remote desktop video. When the return code is 0 it resets the
 * presenter's shareIndex to -1; any other code leaves shareIndex unchanged.
 */
package com.evrebex.scorpion.teams.ui.desktopsubsribe

import com.synevel.logger.Logger
import com.fenranor.maxme.model.MaxRet

/**
 * 移除远端桌面视频的结果回调
 */
internal class RemoveVideoCallback2(
    private val presenter: DesktopSubscribePresenter,
    private val enabled: Boolean
) : (MaxRet) -> Unit {
    override fun invoke(ret: MaxRet) {
        Logger.warn("DesktopSubscribeFragmentPresenter", "removeRemoteDesktopVideo ret: ${ret.code} msg: ${ret.msg}")
        if (ret.code == 0) {
            presenter.desktopSubscribeInfo.shareIndex = -1
        }
    }
}
