/*
 * Reacts only to the drawer closing; the opened, slide and state-change callbacks are empty.
 */
package com.evrebex.scorpion.teams.ui.automute

import android.view.View
import androidx.drawerlayout.widget.DrawerLayout

class DrawerStateListener(private val presenter: MeetingControlDialog) : DrawerLayout.DrawerListener {
    override fun onDrawerOpened(drawerView: View) {
    }

    override fun onDrawerSlide(drawerView: View, slideOffset: Float) {
    }

    override fun onDrawerStateChanged(newState: Int) {
    }

    public override fun onDrawerClosed(drawerView: View) {
        // Closing tears everything down: the dialog closes, its presenter detaches, and each
        // confirmation dialog is closed, with ?. skipping any that was never built.
        presenter.close()
        presenter.presenter.detach()
        presenter.primaryDialog?.close()
        presenter.secondaryDialog?.close()
        presenter.dialog2?.close()
    }
}
