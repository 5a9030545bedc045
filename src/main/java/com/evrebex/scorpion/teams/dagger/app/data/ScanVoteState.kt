/*
 * Tracks whether a vote code scan is in progress and keeps the vote payload captured from a scan.
 */
package com.evrebex.scorpion.teams.dagger.app.data

import com.evrebex.scorpion.teams.libs.vote.network.VotePayload
import io.reactivex.Observable
import io.reactivex.subjects.PublishSubject

/**
 * 扫码投票状态
 */
class ScanVoteState {
    /**
     * PublishSubject has no current value, so late subscribers miss earlier emissions;
     * isScanVoteCodeValue gives the latest state instead.
     */
    private val isScanVoteCodeSubject = PublishSubject.create<Boolean>()
    val isScanVoteCodeStream: Observable<Boolean> = isScanVoteCodeSubject.distinctUntilChanged()
    private var isScanVoteCode = false
    val isScanVoteCodeValue: Boolean
        get() = isScanVoteCode
    /**
     * 设置正在扫码状态
     */
    fun setScanVoteCode(value: Boolean) {
        // The subject emits before the field is updated, so a synchronous subscriber reading
        // isScanVoteCodeValue still sees the old value.
        isScanVoteCodeSubject.onNext(value)
        isScanVoteCode = value
    }
    /**
     * 记录下扫码状态进入投票
     */
    var votePayload: VotePayload? = null

    fun self(): ScanVoteState = this
}
