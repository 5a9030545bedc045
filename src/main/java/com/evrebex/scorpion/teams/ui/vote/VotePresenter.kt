/*
 * Drives a WebView-based vote screen from three streams held in the shared vote state, all bound
 * in attachView and observed on the main thread. URLs are loaded only when they differ from the
 * stored vote id, body messages are forwarded to the page and then cleared, and status codes
 * switch between the loading and error layouts. The remaining methods hand actions off to the
 * meeting view state, the vote state, the vote service or the WebView provider. detachView
 * disposes every subscription.
 */
package com.evrebex.scorpion.teams.ui.vote

import android.annotation.SuppressLint
import android.content.Context
import android.webkit.WebView
import com.evrebex.scorpion.teams.dagger.meeting.data.MeetingStateStore
import com.evrebex.scorpion.teams.dagger.meeting.data.MeetingViewState
import com.evrebex.scorpion.teams.dagger.meeting.data.VoteState
import com.evrebex.scorpion.teams.libs.vote.VoteWebViewProvider
import com.evrebex.scorpion.teams.ui.base.MvpPresenter
import com.synevel.logger.Logger
import io.reactivex.android.schedulers.AndroidSchedulers

class VotePresenter(
    private val meetingViewConfig: MeetingViewState,
    private val meetingInfo: MeetingStateStore,
    private val voteInfo: VoteState,
    private val voteWebEngine: VoteWebViewProvider,
    private val voteService: com.evrebex.scorpion.teams.meeting.factory.vote.VoteView

) : MvpPresenter<VoteView>() {
    /**
     * Set only between attachView and detachView; the callbacks use safe calls, so an emission
     * with no view attached does nothing.
     */
    private var view: VoteView? = null

    companion object {
        private const val TAG = "VotePresenter"
    }

    @SuppressLint("CheckResult")
    override fun attachView(view: VoteView) {
        this.view = view
        // Empty URLs are filtered out. The first emission of "u" stores it as currentVoteId and
        // loads it. A repeat of "u", for example after re-attaching, only shows the existing
        // WebView again.
        bind(voteInfo.voteUrlStream.filter { it.isNotEmpty() }.observeOn(AndroidSchedulers.mainThread()), { url ->
            Logger.verbose(TAG, "voteInfo url $url mLastUrl ${voteInfo.currentVoteId}")
            if (voteInfo.currentVoteId != url) {
                voteInfo.currentVoteId = url
                this.view?.loadUrl(url)
            } else if (voteInfo.currentVoteId.isNotEmpty()) {
                this.view?.showWebView()
            }
        })

        // Each message is sent once and then cleared with an empty string, which the filter drops,
        // so the stored value no longer holds a message that was already delivered.
        bind(voteInfo.voteBodyInfoStream.filter { it.isNotEmpty() }.observeOn(AndroidSchedulers.mainThread()), { bodyInfo ->
            Logger.warn(TAG, "voteInfo vote body info $bodyInfo")
            this.view?.sendJsMessage(bodyInfo)
            voteInfo.setVoteBodyInfo("")
        })

        bind(voteInfo.voteDataStatusStream.observeOn(AndroidSchedulers.mainThread()), { dataStatus ->
            Logger.verbose(TAG, "voteInfo voteDataStatus $dataStatus")
            // Status 2 hides the error layout and shows loading, status 4 does the reverse, and
            // any other value leaves both as they are.
            when (dataStatus) {
                2 -> {
                    this.view?.showErrorLayout(false)
                    this.view?.showLoading(true)
                }

                4 -> {
                    this.view?.showLoading(false)
                    this.view?.showErrorLayout(true)
                }
            }
        })
    }

    override fun detachView(view: VoteView) {
        disposeBinder()
        this.view = null
    }


    /**
     * Hides the vote view through the shared view state; hideMeetingControls makes the same call.
     */
    fun closeMeetingView() {
        meetingViewConfig.setShowVoteView(false)
    }

    fun hideMeetingControls() {
        meetingViewConfig.setShowVoteView(false)
    }

    /**
     * 获取角色
     */
    fun getRoleType(): Int? {
        // Returns the role type of the first member flagged isSelf, or null when there is no such
        // member or it has no role.
        return meetingInfo.members.find { it.isSelf }?.getRole()?.type
    }

    /**
     * 加载web
     */
    fun loadVoteUrl(url: String) {
        // Nothing is loaded directly: the URL goes into the vote state and comes back through
        // voteUrlStream, so it passes the same-id check in attachView.
        voteInfo.setVoteUrl(url)
    }

    fun endVote() {
        voteService.refresh()
    }

    fun createWebView(context: Context): WebView {
        return voteWebEngine.createWebView(context)
    }

}
