/*
 * Holds three pieces of vote state, a URL, a body text and an integer status, each in a
 * BehaviorSubject that starts at a default. Callers write through the setters, can read the status
 * synchronously, and observe streams filtered by distinctUntilChanged, so a subscriber gets the
 * current value at once and afterwards only real changes.
 */
package com.evrebex.scorpion.teams.dagger.app.data

import io.reactivex.Observable
import io.reactivex.subjects.BehaviorSubject

class VoteStore {
    private val urlSubject: BehaviorSubject<String> = BehaviorSubject.createDefault("")
    private val voteUrl: Observable<String> = urlSubject.distinctUntilChanged()

    private val bodyInfoSubject: BehaviorSubject<String> = BehaviorSubject.createDefault("")
    private val voteBodyInfo: Observable<String> = bodyInfoSubject.distinctUntilChanged()

    private val dataStatusSubject: BehaviorSubject<Int> = BehaviorSubject.createDefault(1)
    private val voteDataStatus: Observable<Int> = dataStatusSubject.distinctUntilChanged()

    fun getVoteDataStatus(): Observable<Int> {
        return voteDataStatus
    }

    fun getVoteUrl(): Observable<String> {
        return voteUrl
    }

    fun getVoteBodyInfo(): Observable<String> {
        return voteBodyInfo
    }

    fun getVoteDataStatusValue(): Int {
        return dataStatusSubject.value!!
    }


    fun setVoteUrl(value: String) {
        urlSubject.onNext(value)
    }

    fun setVoteBodyInfo(value: String) {
        bodyInfoSubject.onNext(value)
    }

    fun setVoteDataStatus(status: Int) {
        dataStatusSubject.onNext(status)
    }

    /**
     * Restores the starting defaults; observers see an emit only for fields not already at their
     * default.
     */
    fun reset() {
        setVoteUrl("")
        setVoteBodyInfo("")
        setVoteDataStatus(1)
    }

    fun self(): VoteStore {
        return this
    }


}
