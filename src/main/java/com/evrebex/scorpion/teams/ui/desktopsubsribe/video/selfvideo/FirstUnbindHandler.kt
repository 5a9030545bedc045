/*
 * Logs the first local-video removal result and retries the removal once when its code is -1.
 */
package com.evrebex.scorpion.teams.ui.desktopsubsribe.video.selfvideo

import com.synevel.logger.Logger
import com.fenranor.maxme.model.MaxRet

internal class FirstUnbindHandler(private val presenter: SelfVideoPresenter) {
    //如果解绑失败 重新再解绑一次
    /**
     * 解绑本地视窗
     */
    fun onFirstUnbind(it: MaxRet) {
        Logger.warn("SelfVideoPresenter", "first onUnbind remove local result code: ${it.code} msg: ${it.msg}")
        if (it.code == -1) {
            // The retry passes 2000, the id SecondUnbindLogger prints; inside this callback, it is
            // the retry's MaxRet, not the first result.
            presenter.mediaEngine.removeLocalVideo(2000) {
                SecondUnbindLogger.logSecondUnbind(it)
            }
        }
    }
}
