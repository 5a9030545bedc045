/*
 * Logs each change of the self-rename setting and forwards it to the presenter's view; nothing
 * reaches the view while it is null.
 */
package com.evrebex.scorpion.teams.ui.hostcontrol

import com.synevel.logger.Logger

/**
 * @ClassName: <AllowSelfNickNameCallback>
 * @Description: 成员自行重命名配置变化监听回调
 */
class AllowSelfNickNameCallback(private val presenter: HostOperationPresenter) : (Boolean) -> Unit {
    override fun invoke(allow: Boolean) {
        Logger.verbose("HostOperationPresenter", "meetingInfo allowSelfChangeNickNameOption $allow")
        presenter.view?.setSelfNicknameChangeEnabled(allow)
    }

}
