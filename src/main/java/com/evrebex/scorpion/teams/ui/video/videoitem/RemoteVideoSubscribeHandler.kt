/*
 * On a successful remote video subscribe result (code 0) applies the preview stretch; any other
 * code is ignored without logging.
 */
package com.evrebex.scorpion.teams.ui.video.videoitem

import com.fenranor.maxme.model.MaxRet

internal class RemoteVideoSubscribeHandler(
    private val presenter: VideoItemPresenter,
) : (MaxRet) -> Unit {
    override fun invoke(ret: MaxRet) {
        onRemoteVideoSubscribeResult(ret)
    }

    fun onRemoteVideoSubscribeResult(ret: MaxRet) {
        if (ret.code == 0) {
            presenter.setPreviewStretch()
        }
    }
}
