/*
 * Logs each waiting-room setting change and forwards the flag to the presenter's view, doing
 * nothing further when that view is null.
 */
package com.evrebex.scorpion.teams.ui.hostcontrol

import com.synevel.logger.Logger

/**
 * @ClassName: <WaitRoomCallback>
 * @Description: 等候室配置变化监听器
 */
class WaitRoomCallback(private val presenter: HostOperationPresenter) : (Boolean) -> Unit {

    override fun invoke(enable: Boolean) {
        Logger.verbose("HostOperationPresenter", "meetingInfo waitRoomEnable $enable")
        presenter.view?.setWaitRoomEnabled(enable)
    }
}
