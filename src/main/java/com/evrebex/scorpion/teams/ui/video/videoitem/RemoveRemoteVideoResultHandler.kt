/*
 * Stateless singleton that only logs the code and message from removing a remote video; no
 * presenter or view state changes.
 */
package com.evrebex.scorpion.teams.ui.video.videoitem

import com.fenranor.maxme.model.MaxRet
import com.synevel.logger.Logger

internal object RemoveRemoteVideoResultHandler : (MaxRet) -> Unit {
    override fun invoke(ret: MaxRet) {
        onRemoveRemoteVideoResult(ret)
    }

    fun onRemoveRemoteVideoResult(ret: MaxRet) {
        Logger.warn("VideoItemPresenter", "remove remove video ${ret.code} msg: ${ret.msg}")
    }
}
