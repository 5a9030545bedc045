/*
 * Logs the result code of the content-share start call; it is passed as the callback to
 * startContentShare.
 */
package com.evrebex.scorpion.teams.desktop.publish

import com.synevel.logger.Logger
import com.fenranor.maxme.model.MaxRet

internal object PublishResultLogger : (MaxRet) -> Unit {
    override fun invoke(ret: MaxRet) {
        Logger.warn("DesktopPublishServiceImpl", "startDesktopSharePublish ret: ${ret.code}")
    }
}
