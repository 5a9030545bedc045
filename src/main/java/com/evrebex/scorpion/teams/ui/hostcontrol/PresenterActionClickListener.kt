/*
 * A click on the bound view calls disableViewOption on the host, and nothing happens when host is
 * null.
 */
package com.evrebex.scorpion.teams.ui.hostcontrol

import android.view.View

/**
 * @title: PresenterActionClickListener
 */
class PresenterActionClickListener(private val fragment: HostOperationFragment) :
    View.OnClickListener{
    override fun onClick(v: View?) {
        fragment.host?.disableViewOption()
    }

}
