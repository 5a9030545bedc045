/*
 * Main-screen presenter: attachView keeps the view and subscribes to the risk-control and
 * scan-vote streams, delivering on the Android main thread, and detachView disposes them and
 * clears the view. Risk-control events dismiss the permission dialog, and scan-vote events may
 * show the vote code.
 */
package com.evrebex.scorpion.teams.ui

import com.evrebex.scorpion.teams.appfactory.VoteUrlService
import com.evrebex.scorpion.teams.dagger.app.data.RiskControlState
import com.evrebex.scorpion.teams.dagger.app.data.RiskControlType
import com.evrebex.scorpion.teams.dagger.app.data.ScanVoteState
import com.evrebex.scorpion.teams.factory.PermissionDialogController
import com.evrebex.scorpion.teams.ui.base.MvpPresenter
import io.reactivex.android.schedulers.AndroidSchedulers

class MainPresenter(
        internal val riskControlType: RiskControlState,
        internal val qrcodeInfo: ScanVoteState,
        internal val webService: VoteUrlService,
        internal val mIRiskDialogService: PermissionDialogController
) : MvpPresenter<MainView>() {

    /**
     * Non-null only between attachView and detachView; QrcodeObserver null-checks it.
     */
    internal var view: MainView? = null

    override fun attachView(view: MainView) {
        this.view = view
        // A new observer is built for each emission, which works because these observers keep no
        // state of their own.
        bind(riskControlType.riskControlTypeStream
                .observeOn(AndroidSchedulers.mainThread()),
                { riskControlType: RiskControlType -> RiskControlObserver2(this).onRiskControlTypeChanged(riskControlType) });

        bind(qrcodeInfo.isScanVoteCodeStream
                .observeOn(AndroidSchedulers.mainThread()),
                { isScanVoteCode: Boolean -> QrcodeObserver(this).onScanVoteCodeChanged(isScanVoteCode) }
        )
    }

    override fun detachView(view: MainView) {
        // The streams are dropped with the view, so each attach binds them once.
        disposeBinder()
        this.view = null
    }

    companion object
}
