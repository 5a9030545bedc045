/*
 * Opens the join auto-mute dialog from the host panel. The dialog is created once with the current
 * autoMuteMode and cached in the fragment's autoMuteHelper. Its selection callback logs the chosen
 * type and sends it to the host as the autoMuteType option.
 */
package com.evrebex.scorpion.teams.ui.hostcontrol

import android.app.Activity
import android.view.View
import com.evrebex.scorpion.teams.ui.automute.JoinAutoMuteDialog
import com.evrebex.scorpion.teams.ui.automute.JoinType
import com.synevel.logger.Logger

class ShowDialogClickListener(private val fragment: HostOperationFragment):
    View.OnClickListener {


    override fun onClick(view: View?) {
        if (fragment.autoMuteHelper == null) {
            fragment.autoMuteHelper = JoinAutoMuteDialog(fragment.context,
                JoinType.IN_MEETING, fragment.autoMuteMode){
                Logger.warn("HostOperationFragment", "JoinAutoMute type $it")
                fragment.host?.updateOption("autoMuteType", it)
            }
        }

        // A dialog that is already showing is dismissed first, but only while the context is an
        // Activity that is not finishing or destroyed. The dialog is then shown in either case.
        if (fragment.autoMuteHelper!!.isShowing) {
            val fragmentContext = fragment.context
            if (fragmentContext is Activity && !fragmentContext.isFinishing &&
                !fragmentContext.isDestroyed
            ) {
                fragment.autoMuteHelper?.dismiss()
            }
        }

        fragment.autoMuteHelper?.show()
    }


}
