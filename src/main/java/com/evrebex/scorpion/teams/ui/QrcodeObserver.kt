/*
 * Shows the scan-vote code screen only when the stream reports true and the state holds a non-null
 * vote payload; false or a missing payload does nothing.
 */
package com.evrebex.scorpion.teams.ui

import com.synevel.logger.Logger

class QrcodeObserver(private val presenter: MainPresenter) : (Boolean) -> Unit {

    override operator fun invoke(isScanVoteCode: Boolean) {
        onScanVoteCodeChanged(isScanVoteCode)
    }

    fun onScanVoteCodeChanged(isScanVoteCode: Boolean) {
        Logger.warn("MainPresenter", "qrcodeInfo isScanVoteCode $isScanVoteCode")
        if (isScanVoteCode && presenter.qrcodeInfo.votePayload != null) {
            presenter.view?.showScanVoteCode()
        }
    }
}
