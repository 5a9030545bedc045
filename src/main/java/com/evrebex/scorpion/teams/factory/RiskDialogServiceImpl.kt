/*
 * Shows or closes the risk-control confirm dialog by scheduling action objects through
 * submitDelayed. dismissDialog schedules RiskDialogUpdateAction, which opens or closes the dialog
 * according to the current risk control type. Stopping the service schedules
 * CloseRiskDialogAction. Both actions read and write riskDialog and activityHash on this instance,
 * which is how they find an existing dialog.
 */
package com.evrebex.scorpion.teams.factory

import com.evrebex.scorpion.teams.common.ObservableService
import com.evrebex.scorpion.teams.dagger.app.data.RiskControlState
import com.evrebex.scorpion.teams.di.app.ActivityTracker
import com.evrebex.scorpion.teams.ui.dialog.customdialog.ConfirmDialog
import com.synevel.logger.Logger
import java.util.concurrent.ScheduledExecutorService

class RiskDialogServiceImpl(
    serviceThread: ScheduledExecutorService,
    workerThread: ScheduledExecutorService,
    internal val contextModule: ActivityTracker,
    internal val riskControlType: RiskControlState,
) : ObservableService(workerThread, serviceThread), PermissionDialogController {
    // the base class receives the worker thread first here

    internal var riskDialog: ConfirmDialog? = null

    /**
     * String hash of the activity the current dialog was built for; empty until an update action
     * records one.
     */
    internal var activityHash: String = ""
    override fun startServices() {

    }

    override fun onStop(clearCause: Int) {
        closeRiskDialog()
    }

    private fun closeRiskDialog() {
        Logger.warn(TAG_NAME, "closeRiskDialog")
        submitDelayed(CloseRiskDialogAction(this))

    }

    override fun dismissDialog() {
        Logger.warn(
            TAG_NAME,
            "showOrHideRiskDialog riskControlTypeStauts ${riskControlType.riskControlType}"
        )

        submitDelayed(RiskDialogUpdateAction(this))

    }

    companion object {
        private const val TAG_NAME = "RiskDialogServiceImpl"
    }
}
