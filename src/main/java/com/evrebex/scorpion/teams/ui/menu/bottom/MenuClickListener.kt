/*
 * Click listener that hides the menu's shadow view, whichever view was clicked.
 */
package com.evrebex.scorpion.teams.ui.menu.bottom

import android.view.View

internal class MenuClickListener(
    private val menuView: BottomMenuView
) : View.OnClickListener {
    override fun onClick(v: View?) {
        menuView.hideShadowView()
    }
}
