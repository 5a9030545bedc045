/*
 * Logs each risk control type change and dismisses the presenter's risk dialog; the value is never
 * inspected, so null and non-null types are treated the same.
 */
package com.evrebex.scorpion.teams.ui

import com.evrebex.scorpion.teams.dagger.app.data.RiskControlType
import com.synevel.logger.Logger

internal class RiskControlObserver(private val presenter: MeetingPresenter) : (RiskControlType?) -> Unit {
    override fun invoke(riskControlType: RiskControlType?) = onRiskControlTypeChanged(riskControlType)

    fun onRiskControlTypeChanged(riskControlType: RiskControlType?) {
        Logger.verbose(
            "MeetingPresenter",
            "riskControlType riskControlTypeStautsObservable riskControlType: $riskControlType "
        )
        // Every change dismisses the risk dialog the service shows.
        presenter.mIRiskDialogService.dismissDialog()
    }
}
