/*
 * Builds the main screen's presenter through ControllerFactory with fake controllers that count
 * calls, and attaches a view that counts the vote pages it is asked to show. Each test changes a
 * state holder, runs the main looper and compares the counters. A pushed risk notice must dismiss
 * the permission dialog one more time. A scan-vote flag must show the vote page only when a
 * payload is set and the view is still attached.
 */
package com.evrebex.scorpion.teams.ui

import android.content.Context
import com.evrebex.scorpion.teams.appfactory.VoteUrlService
import com.evrebex.scorpion.teams.dagger.app.data.RiskControlData
import com.evrebex.scorpion.teams.dagger.app.data.RiskControlState
import com.evrebex.scorpion.teams.dagger.app.data.ScanVoteState
import com.evrebex.scorpion.teams.factory.PermissionDialogController
import com.evrebex.scorpion.teams.libs.vote.network.VotePayload
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowLooper

/** MainActivity's presenter, built by ControllerFactory as the app component does. */
@RunWith(RobolectricTestRunner::class)
class MainPresenterTest {
    private val risk = RiskControlState()
    private val scan = ScanVoteState()
    private var dismissed = 0
    private var scanPagesShown = 0
    /**
     * Counts dismissals; its lifecycle methods do nothing.
     */
    private val dialogs = object : PermissionDialogController {
        override fun dismissDialog() { dismissed++ }
        override fun onStart() {}
        override fun stop(errCode: Int) {}
    }
   private val mainView = object : MainView {
        override fun getContext(): Context = RuntimeEnvironment.getApplication()
        override fun showScanVoteCode() { scanPagesShown++ }
    }
    private val presenter = ControllerFactory.newInstance(risk, scan, object : VoteUrlService {
        override fun requestVoteUrl(payload: VotePayload) {}
        override fun onStart() {}
        override fun stop(errCode: Int) {}
    }, dialogs).apply { attachView(mainView) }

    @Test fun riskLevelChangeDismissesThePermissionDialog() {
        // Idling first lets any dismissal made on attach run, so only the dismissal caused by the
        // push is counted.
        ShadowLooper.idleMainLooper()
        val atAttach = dismissed
        risk.pushRiskControlData(RiskControlData("Risk", "Account limited", "OK"))
        ShadowLooper.idleMainLooper()
        assertEquals(atAttach + 1, dismissed)
    }

    @Test fun scanVoteShowsTheVotePageOnlyWithAPayloadAndWhileAttached() {
        scan.setScanVoteCode(true)
        ShadowLooper.idleMainLooper()
        // With no payload set yet, the flag alone shows nothing.
        assertEquals(0, scanPagesShown)
        // The flag is reset to false before the next true, so the new true is a change.
        scan.setScanVoteCode(false)
        scan.votePayload = VotePayload("m1", "v1")
        scan.setScanVoteCode(true)
        ShadowLooper.idleMainLooper()
        assertEquals(1, scanPagesShown)
        // After detach, the same false-then-true toggle must not reach the view.
        presenter.detachView(mainView)
        scan.setScanVoteCode(false)
        scan.setScanVoteCode(true)
        ShadowLooper.idleMainLooper()
        assertEquals(1, scanPagesShown)
    }
}
