/*
 * Handles the media engine's result for updating a remote video the same way as for adding one: it
 * logs the code and message, and only code 0 reapplies the video stretch.
 */
package com.evrebex.scorpion.teams.ui.video.videoitem

import com.fenranor.maxme.model.MaxRet
import com.synevel.logger.Logger

internal class UpdateRemoteVideoResultHandler(
    private val presenter: VideoItemPresenter
) : (MaxRet) -> Unit {
    override fun invoke(ret: MaxRet) {
        onUpdateRemoteVideoResult(ret)
    }

    fun onUpdateRemoteVideoResult(ret: MaxRet) {
        Logger.warn("VideoItemPresenter", "update remote video result: ${ret.code} msg: ${ret.msg}")
        if (ret.code == 0) {
            presenter.setVideoStretch()
        }
    }
}
