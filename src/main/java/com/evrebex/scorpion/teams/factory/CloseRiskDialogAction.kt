/*
 * Closes the service's risk dialog if one exists and clears the reference.
 */
package com.evrebex.scorpion.teams.factory

internal class CloseRiskDialogAction(
    private val riskService: RiskDialogServiceImpl
) : () -> Unit {
    override fun invoke() {
        if (riskService.riskDialog != null)
            riskService.riskDialog?.close()
        riskService.riskDialog = null
    }
}
