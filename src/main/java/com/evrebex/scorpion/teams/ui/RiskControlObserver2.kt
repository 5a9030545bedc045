/*
 * On every risk-control type change, whatever its value, logs it and dismisses the permission
 * dialog held by MainPresenter; the type is read only for the log.
 */
package com.evrebex.scorpion.teams.ui

import com.evrebex.scorpion.teams.dagger.app.data.RiskControlType
import com.synevel.logger.Logger

class RiskControlObserver2(private val presenter: MainPresenter) : (RiskControlType) -> Unit {

    override operator fun invoke(riskControlType: RiskControlType) {
        onRiskControlTypeChanged(riskControlType)
    }

    fun onRiskControlTypeChanged(riskControlType: RiskControlType) {
        Logger.warn("MainPresenter", "riskControlType riskControlTypeStauts $riskControlType")
        presenter.mIRiskDialogService.dismissDialog()
    }
}
