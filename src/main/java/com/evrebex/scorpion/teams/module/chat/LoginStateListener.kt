/*
 * Turns each ImClient login state into the user's connected flag and into ChatModule's retry
 * handling. A failure schedules a retry and a successful login cancels a pending one.
 */
package com.evrebex.scorpion.teams.module.chat

import com.evrebex.scorpion.teams.base.MeetingGraph
import com.synevel.logger.Logger
import com.renvivex.imsdk.common.Callback2
import com.renvivex.imsdk.common.bean.LoginState

private const val TAG = "ChatModule"

internal class LoginStateListener(private val module: ChatModule) : Callback2<LoginState> {
    override fun accept(value: LoginState) {
        Logger.warn(TAG, "renvivex im login state: ${value.code} ${value.state}")

        // The flag is true only for LOGIN; every other state sets it false. Nothing is set when
        // there is no user component.
        MeetingGraph.userComponent?.run { getUserState().setConnected(value.state == LoginState.State.LOGIN) }

        // States other than LOGIN_FAIL and LOGIN neither schedule nor cancel a retry.
        if (value.state == LoginState.State.LOGIN_FAIL) {
            module.retryLogin()
        } else if (value.state == LoginState.State.LOGIN) {
            module.retryLoginDisposable?.dispose()
        }
    }
}
