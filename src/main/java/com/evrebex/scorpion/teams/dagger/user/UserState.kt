/*
 * Keeps the current user's profile fields and a connection flag. It also publishes connection
 * changes as an Observable that replays the latest state.
 */
package com.evrebex.scorpion.teams.dagger.user

import io.reactivex.Observable
import io.reactivex.subjects.BehaviorSubject

class UserState {
    private var connected = false
    var userId = ""
        private set
    var nickname = ""
        private set
    var avatar = ""
        private set
    var memberName = ""
        set
    private var accessToken: String = ""
    /**
     * Seeded with false so a subscriber gets a value before any setConnected call.
     */
    private val connectStatusSubject = BehaviorSubject.createDefault(false)
    // 修改昵称时同时更新 memberName
    fun setNickname(name:String){
        this.nickname = name
        this.memberName = name
    }
    fun setConnected(g: Boolean) {
        connectStatusSubject.onNext(g)
        connected = g
    }

    /**
     * Replaces all five profile fields at once and leaves the connection state untouched.
     */
    fun setUser(userId: String, nickname: String, avatar: String, memberName:String, accessToken: String) {
        this.userId = userId
        this.avatar = avatar
        this.nickname = nickname
        this.memberName = memberName
        this.accessToken = accessToken
    }
    /**
     * distinctUntilChanged drops repeats, so calls of true, true, false reach subscribers as true,
     * false.
     */
    val connectStatus:Observable<Boolean> = connectStatusSubject.distinctUntilChanged()

    /**
     * Returns this same instance, not a copy, so callers share its state.
     */
    fun getSelf(): UserState {
        return this
    }
}
