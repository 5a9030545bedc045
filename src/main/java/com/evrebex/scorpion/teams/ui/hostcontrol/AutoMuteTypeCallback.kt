/*
 * Logs each auto-mute type change and passes the integer unchanged to the presenter's view,
 * skipping the call when the view is null.
 */
package com.evrebex.scorpion.teams.ui.hostcontrol

import com.synevel.logger.Logger

/**
 * @ClassName: <AutoMuteTypeCallback>
 * @Description: 自动静音配置发生变化回调
 */
class AutoMuteTypeCallback(private val presenter: HostOperationPresenter) : (Int) -> Unit {
    override fun invoke(type: Int) {
        Logger.verbose("HostOperationPresenter", "meetingInfo autoMuteTypeOption $type")
        presenter.view?.setAutoMuteType(type)
    }

}
