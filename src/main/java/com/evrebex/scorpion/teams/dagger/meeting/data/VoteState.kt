/*
 * Keeps the current vote's state for the meeting and exposes each value both as a synchronous
 * getter and as a change stream. Every observable value sits in a BehaviorSubject created with a
 * default, so getters always find a value and a new subscriber gets the latest value first. Each
 * stream drops consecutive repeats. reset() returns part of the state to its defaults between
 * votes.
 */
package com.evrebex.scorpion.teams.dagger.meeting.data

import io.reactivex.Observable
import io.reactivex.subjects.BehaviorSubject

/**
 * description：投票状态保持
 */
class VoteState {
    var currentVoteId = ""
    var currentVoteTitle = ""

    private val mVotedSubject = BehaviorSubject.createDefault(false)
    val isVoted: Boolean
        get() = mVotedSubject.value!!
    /**
     * A getter, so each access builds a new filtered Observable over the same subject.
     */
    val votedStream: Observable<Boolean>
        get() = mVotedSubject.distinctUntilChanged()

    private val mVotingSubject = BehaviorSubject.createDefault(false)
    val isVoting: Boolean
        get() = mVotingSubject.value!!
    val votingStream: Observable<Boolean>
        get() = mVotingSubject.distinctUntilChanged()

    private val totalSubject = BehaviorSubject.createDefault(0)
    val voteTotal: Int
        get() = totalSubject.value!!
    val voteTotalStream = totalSubject.distinctUntilChanged()

    private val voteBodyInfoSubject = BehaviorSubject.createDefault("")
    val voteBodyInfo: String
        get() = voteBodyInfoSubject.value!!
    val voteBodyInfoStream = voteBodyInfoSubject.distinctUntilChanged()

    private val voteUrlSubject = BehaviorSubject.createDefault("")
    val voteUrlStream: Observable<String> = voteUrlSubject.distinctUntilChanged()

    private val voteTipShowSubject = BehaviorSubject.createDefault(0)
    val voteTipShow: Int
        get() = voteTipShowSubject.value!!
    val voteTipShowStream = voteTipShowSubject.distinctUntilChanged()

    private val voteCenterTipShowSubject = BehaviorSubject.createDefault(0)
    val voteCenterTipShow: Int
        get() = voteCenterTipShowSubject.value!!
    val voteCenterTipShowStream = voteCenterTipShowSubject.distinctUntilChanged()

    /**
     * Starts at 1, while the other Int subjects start at 0.
     */
    private val voteDataStatusSubject = BehaviorSubject.createDefault(1)
    val voteDataStatus: Int
        get() = voteDataStatusSubject.value!!
    val voteDataStatusStream = voteDataStatusSubject.distinctUntilChanged()

    private var voteStartTime = 0L
    private var voteEndTime = 0L

    fun setVoteStartTime(time: Long) {
        this.voteStartTime = time
    }

    fun setVoteEndTime(time: Long) {
        this.voteEndTime = time
    }

    fun setVoteBodyInfo(value: String) {
        this.voteBodyInfoSubject.onNext(value)
    }

    fun setVoteUrl(value: String) {
        this.voteUrlSubject.onNext(value)
    }

    fun setVoted(voted: Boolean) {
        this.mVotedSubject.onNext(voted)
    }

    fun setVoting(voting: Boolean) {
        this.mVotingSubject.onNext(voting)
    }

    fun setVoteTotal(total: Int) {
        this.totalSubject.onNext(total)
    }

    fun setVoteCenterTipShow(type: Int) {
        this.voteCenterTipShowSubject.onNext(type)
    }

    fun setVoteDataStatus(status: Int) {
        this.voteDataStatusSubject.onNext(status)
    }

    fun setVoteTipShow(type: Int) {
        this.voteTipShowSubject.onNext(type)
    }

    /**
     * Clears the title, total, times, voting, voted and the center tip. currentVoteId, body info,
     * url, voteTipShow and voteDataStatus keep their values. Subscribers of the distinct streams
     * see an emission only for values that actually change.
     */
    fun reset() {
        currentVoteTitle = ""
        setVoteTotal(0)
        voteEndTime = 0
        voteStartTime = 0
        setVoting(false)
        setVoted(false)
        setVoteCenterTipShow(0)
    }

    fun self(): VoteState {
        return this
    }
}
