/*
 * Stores isFirstShareScreen as false, then closes the share tip dialog if there is one.
 */
package com.evrebex.scorpion.teams.ui.menu.bottom

import com.evrebex.scorpion.teams.util.PrefsUtils

internal class FirstShareDismissAction(
        private val view: BottomMenuView
) : () -> Unit {
    override fun invoke() {
        PrefsUtils.putBoolean("isFirstShareScreen", false)
        view.shareTipDialog?.close()
    }
}
