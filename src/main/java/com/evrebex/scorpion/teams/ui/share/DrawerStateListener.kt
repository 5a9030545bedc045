/*
 * Links a ShareRightDialog to its DrawerLayout: once the drawer has finished closing,
 * owner.close() is called, while the open, slide and state-change callbacks do nothing.
 */
package com.evrebex.scorpion.teams.ui.share

import android.view.View
import androidx.drawerlayout.widget.DrawerLayout

class DrawerStateListener(private val owner: ShareRightDialog) : DrawerLayout.DrawerListener {
    override fun onDrawerClosed(drawerView: View) {
        owner.close()
    }

    override fun onDrawerOpened(drawerView: View) {

        // no-op
    }

    override fun onDrawerStateChanged(newState: Int) {
        // no-op
    }

    override fun onDrawerSlide(drawerView: View, slideOffset: Float) {
        // no-op
    }
}
