/*
 * Drawer callbacks for the landscape meeting-info dialog; only the fully closed event does work,
 * while opening, sliding and state changes are ignored.
 */
package com.evrebex.scorpion.teams.ui.dialog.meetinginfo

import android.view.View
import androidx.drawerlayout.widget.DrawerLayout

class MeetingInfoDrawerListener(
    private val drawer: MeetingInfoLandscapeDialog
) : DrawerLayout.DrawerListener {


    override fun onDrawerOpened(drawerView: View) {}

    /**
     * close() dismisses before presenter.destroy(); every drawer close ends the presenter.
     */
    override fun onDrawerClosed(drawerView: View) {
        drawer.close()

        drawer.presenter.destroy()
    }

    override fun onDrawerStateChanged(newState: Int) {}

    override fun onDrawerSlide(drawerView: View, slideOffset: Float) {}
}
