/*
 * Shows a bottom toast tip when the app leaves the foreground; it implements (Boolean) -> Unit so
 * it can be passed directly as a foreground listener.
 */
package com.evrebex.scorpion.teams

import com.evrebex.scorpion.teams.base.MeetingGraph
import com.evrebex.scorpion.teams.ui.gravity.ToastManager

class BackgroundSecureTipsHandler(private val activity: MainActivity) : (Boolean) -> Unit {
    fun onForegroundChanged(foreground: Boolean) {
        if (!foreground) {
            // Returns early when userComponent exists and the store is not locked; a null app
            // component or data store counts as unlocked.
            if (MeetingGraph.userComponent != null && MeetingGraph.appComponent
                    ?.dataStore?.isLocked != true
            ) {
                return
            }
            ToastManager.show(
                activity,
                activity.getString(R.string.background_secure_tips),
                ToastManager.ToastPosition.BOTTOM
            )
        }
    }

    override fun invoke(p1: Boolean) {
        onForegroundChanged(p1)
    }

}
