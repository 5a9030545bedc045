/*
 * Logs the result of the second local video removal attempt and reads the id from the first-step
 * handler that created it; no further attempt follows, whatever the code.
 */
package com.evrebex.scorpion.teams.ui.video.videoitem

import com.fenranor.maxme.model.MaxRet
import com.synevel.logger.Logger

internal class SecondRemoveLocalVideoHandler(
    private val firstRemoveTask: FirstRemoveLocalVideoHandler
) : (MaxRet) -> Unit {
    override fun invoke(ret: MaxRet) {
        onSecondRemoveLocalVideoResult(ret)
    }

    fun onSecondRemoveLocalVideoResult(ret: MaxRet) {
        Logger.warn("VideoItemPresenter", "second remove local video id: ${firstRemoveTask.localVideoId}  code: ${ret.code} msg: ${ret.msg}")
    }
}
