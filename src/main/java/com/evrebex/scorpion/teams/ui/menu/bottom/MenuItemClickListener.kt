/*
 * Forwards a row tap to the adapter's callback with the item's name, not its id.
 */
package com.evrebex.scorpion.teams.ui.menu.bottom

import android.view.View
import com.evrebex.scorpion.teams.module.menu.MenuItem

internal class MenuItemClickListener(
    val adapter: MenuAdapter,
    val item: MenuItem,
) : View.OnClickListener {
    override fun onClick(view: View) {
        adapter.callback?.invoke(item.name)
    }
}
