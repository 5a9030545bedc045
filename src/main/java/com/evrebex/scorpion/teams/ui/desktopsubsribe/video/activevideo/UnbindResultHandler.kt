/*
 * Logs the code and message of the result returned when the active video is unbound; it has no
 * other effect.
 */
package com.evrebex.scorpion.teams.ui.desktopsubsribe.video.activevideo

import com.fenranor.maxme.model.MaxRet
import com.synevel.logger.Logger

internal object UnbindResultHandler : (MaxRet) -> Unit {

    override fun invoke(result: MaxRet) {
        Logger.warn(
            "ActiveVideoPresenter",
            "onUnbind remove active video: ${result.code} msg: ${result.msg}"
        )
    }
}
