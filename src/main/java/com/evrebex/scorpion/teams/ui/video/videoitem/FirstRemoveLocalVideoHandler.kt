/*
 * First step in removing a local video: on result code -1 it asks the media engine once more to
 * remove the same id, and SecondRemoveLocalVideoHandler logs that outcome.
 */
package com.evrebex.scorpion.teams.ui.video.videoitem

import com.fenranor.maxme.model.MaxRet
import com.synevel.logger.Logger

internal class FirstRemoveLocalVideoHandler(
    private val presenter: VideoItemPresenter,
    val localVideoId: Int,
) : (MaxRet) -> Unit {
    override fun invoke(ret: MaxRet) {
        onFirstRemoveLocalVideoResult(ret)
    }

    fun onFirstRemoveLocalVideoResult(ret: MaxRet) {
        Logger.warn("VideoItemPresenter", "first remove local video id $localVideoId code ${ret.code} msg ${ret.msg}")
        // Only -1 starts the second attempt; any other code ends here after logging.
        if (ret.code == -1) {
            presenter.mediaEngine.removeLocalVideo(localVideoId, SecondRemoveLocalVideoHandler(this))
        }
    }
}
