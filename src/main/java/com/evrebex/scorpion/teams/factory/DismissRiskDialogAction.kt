/*
 * Dismisses the risk dialog by closing it through the risk control state, clearing the mic prompt
 * flag set when the dialog was shown, then closing and dropping the stored dialog.
 */
package com.evrebex.scorpion.teams.factory

import android.app.Activity
import com.evrebex.scorpion.teams.dagger.meeting.data.DialogStore

internal class DismissRiskDialogAction(
    private val riskService: RiskDialogUpdateAction,
    private val activity: Activity
) : () -> Unit {
    override fun invoke() {
        riskService.riskService.riskControlType.closeDialog()
        DialogStore.micPromptShown = false
        riskService.riskService.riskDialog?.close()
        riskService.riskService.riskDialog = null

    }
}
