/*
 * Brings the risk dialog in line with the risk control type. With POP_DIALOG it cancels any toast,
 * takes the current activity and builds a dialog from the first risk control data, unless one
 * already exists for that activity. Any other type closes and drops the dialog.
 */
package com.evrebex.scorpion.teams.factory

import com.evrebex.scorpion.teams.dagger.app.data.RiskControlType
import com.evrebex.scorpion.teams.dagger.meeting.data.DialogStore
import com.evrebex.scorpion.teams.ui.dialog.customdialog.ConfirmDialog
import com.evrebex.scorpion.teams.ui.gravity.ToastManager

internal class RiskDialogUpdateAction(
    internal val riskService: RiskDialogServiceImpl
) : () -> Unit {
    override fun invoke() {
        if (riskService.riskControlType.riskControlType == RiskControlType.POP_DIALOG) {
            ToastManager.cancel()
            // blockingFirst blocks the calling thread until activityChanges emits its first value.
            val activity = riskService.contextModule.activityChanges()
                .blockingFirst().get()
            if (activity != null && !activity.isDestroyed) {
                val hashCode = activity.hashCode().toString()
                // A changed hash means the old dialog belongs to another activity, so it is closed
                // and rebuilt. For example, a stored "123" against a current "456" drops the
                // dialog and stores "456".
                if (riskService.activityHash != hashCode) {
                    riskService.riskDialog?.close()
                    riskService.riskDialog = null
                    riskService.activityHash = hashCode
                }

                if (riskService.riskDialog == null) {
                    val data = riskService.riskControlType.firstRiskControlData
                    // With no risk data, no dialog is built and the mic prompt flag stays as it
                    // was.
                    if (data != null) {
                        riskService.riskDialog = ConfirmDialog(
                            activity,
                            data.title,
                            data.content,
                            true,
                            data.buttonText,
                            DialogStore.DialogType.RISK_CONTROL,
                            DismissRiskDialogAction(this, activity)
                        )
                    }

                    riskService.riskDialog?.let {
                        DialogStore.micPromptShown = true
                        it.show()
                    }
                }
            }

        } else {
            riskService.riskDialog?.close()
            riskService.riskDialog = null
        }
    }
}
