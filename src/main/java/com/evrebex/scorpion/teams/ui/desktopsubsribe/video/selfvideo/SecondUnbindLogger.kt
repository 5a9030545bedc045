/*
 * Logs the result of the retried local-video removal that FirstUnbindHandler starts after a failed
 * first attempt.
 */
package com.evrebex.scorpion.teams.ui.desktopsubsribe.video.selfvideo

import com.synevel.logger.Logger
import com.fenranor.maxme.model.MaxRet

internal object SecondUnbindLogger {
    /**
     * 解绑本地视窗后的最终回调
     */
    fun logSecondUnbind(it: MaxRet) {
        Logger.warn("SelfVideoPresenter", "second onUnbind remove local video id: 2000  code: ${it.code} msg: ${it.msg}")
    }
}
