/*
 * Stateless singleton that only logs the code and message from removing the active video; no
 * presenter or view state changes.
 */
package com.evrebex.scorpion.teams.ui.video.videoitem

import com.fenranor.maxme.model.MaxRet
import com.synevel.logger.Logger

internal object RemoveActiveVideoResultHandler : (MaxRet) -> Unit {
    override fun invoke(ret: MaxRet) {
        onRemoveActiveVideoResult(ret)
    }

    fun onRemoveActiveVideoResult(ret: MaxRet) {
        Logger.warn("VideoItemPresenter", "remove active video ${ret.code} msg: ${ret.msg}")
    }
}
