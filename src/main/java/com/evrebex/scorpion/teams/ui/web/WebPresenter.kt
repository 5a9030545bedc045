/*
 * Connects the vote stores to the web screen. On attach, it requests a vote URL if a scanned
 * payload exists and subscribes to three VoteStore streams. Non-empty URLs go to loadUrl2,
 * non-empty body JSON goes to emitEvent and is then cleared, and status codes switch the loading
 * and error views. URLs the page navigates to return through handleUrl into the same URL stream,
 * so the activity loads them.
 */
package com.evrebex.scorpion.teams.ui.web

import com.evrebex.scorpion.teams.appfactory.VoteUrlService
import com.evrebex.scorpion.teams.dagger.app.data.ScanVoteState
import com.evrebex.scorpion.teams.dagger.app.data.VoteStore
import com.evrebex.scorpion.teams.ui.base.MvpPresenter
import com.synevel.logger.Logger
import io.reactivex.android.schedulers.AndroidSchedulers

class WebPresenter(
    private val webInfo: VoteStore,
    private val qrcodeInfo: ScanVoteState,
    private val webService: VoteUrlService
) : MvpPresenter<WebPageView>() {

    /**
     * Cleared in onDetached, so emissions that arrive later reach no view.
     */
    private var view: WebPageView? = null

    /**
     * Does nothing when no payload has been scanned.
     */
    fun submitVote() {
        if (qrcodeInfo.votePayload != null) {
            webService.requestVoteUrl(qrcodeInfo.votePayload!!)
        }
    }
    /**
     * Called both on final back press and from the page's onClose; it resets the vote store and
     * clears the scan flag.
     */
    fun onLeave() {
        Logger.warn(TAG, "leaveWebFragment ")
        webInfo.reset()
        qrcodeInfo.setScanVoteCode(false)
    }

    override fun onAttached(view: WebPageView) {
        this.view = view

        qrcodeInfo.votePayload?.let {
            webService.requestVoteUrl(it)
        }

        webInfo.getVoteUrl().filter {
            it.isNotEmpty()
        }.observeOn(
            AndroidSchedulers.mainThread()
        ).bind {
            Logger.verbose(TAG, "webInfo url $it")
            this.view?.loadUrl2(it)
        }

        webInfo.getVoteBodyInfo().filter {
            it.isNotEmpty()
        }.observeOn(AndroidSchedulers.mainThread()).bind {
            Logger.warn(TAG, "voteInfo vote body info $it")
            this.view?.emitEvent(it)
            // Clearing after delivery stops the same body from being sent again; the empty string
            // it stores is dropped by the filter above.
            webInfo.setVoteBodyInfo("")
        }

        webInfo.getVoteDataStatus().observeOn(AndroidSchedulers.mainThread()).bind {
            Logger.verbose(TAG, "webInfo voteDataStatus $it")
            // Status 2 shows loading and hides the error, and 4 does the opposite; any other code
            // leaves both views unchanged.
            when (it) {
                2 -> {
                    this.view?.showError(false)
                    this.view?.showLoading(true)
                }
                4 -> {
                    this.view?.showLoading(false)
                    this.view?.showError(true)
                }
            }
        }
    }

    override fun onDetached(view: WebPageView) {
        this.view = null
    }

    /**
     * The stored URL comes back out of getVoteUrl, which calls loadUrl2 if the URL is non-empty.
     */
    fun handleUrl(url: String) {
        webInfo.setVoteUrl(url)
    }

    companion object {
        private const val TAG = "VotePresenter"
    }
}
