/*
 * Dismiss handler that marks the floating prompt as hidden in DialogStore and then runs the
 * owner's onDismissCallback, if one is set.
 */
package com.evrebex.scorpion.teams.ui.dialog.passtouch

import android.content.DialogInterface
import com.evrebex.scorpion.teams.dagger.meeting.data.DialogStore

internal class PassTouchDismissListener(
    private val owner: PassTouchDialog
) : DialogInterface.OnDismissListener {
    override fun onDismiss(dialog: DialogInterface?) {
        DialogStore.floatPromptShown = false
        owner.onDismissCallback?.invoke()
    }
}
