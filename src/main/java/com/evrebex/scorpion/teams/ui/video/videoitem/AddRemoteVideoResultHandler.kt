/*
 * Handles the media engine's result for adding a remote video: it logs the code and message, and
 * only code 0 applies the video stretch, while any other code leaves the stretch as it is.
 */
package com.evrebex.scorpion.teams.ui.video.videoitem

import com.fenranor.maxme.model.MaxRet
import com.synevel.logger.Logger

internal class AddRemoteVideoResultHandler(
    private val presenter: VideoItemPresenter,
) : (MaxRet) -> Unit {
    override fun invoke(ret: MaxRet) {
        onAddRemoteVideoResult(ret)
    }

    fun onAddRemoteVideoResult(ret: MaxRet) {
        Logger.warn("VideoItemPresenter", "add remote video result: ${ret.code} msg: ${ret.msg}")
        if (ret.code == 0) {
            presenter.setVideoStretch()
        }
    }
}
