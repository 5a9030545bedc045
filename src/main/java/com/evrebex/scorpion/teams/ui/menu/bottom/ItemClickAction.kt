/*
 * Receives a menu item name, logs it under the BottomMenuView tag and forwards it to
 * onMenuItemClicked.
 */
package com.evrebex.scorpion.teams.ui.menu.bottom

import com.synevel.logger.Logger

internal class ItemClickAction(
    private val menuView: BottomMenuView
) : (String) -> Unit {
    override fun invoke(itemName: String) {
        Logger.verbose("BottomMenuView", "click item name $itemName")
        menuView.onMenuItemClicked(itemName)
    }
}
