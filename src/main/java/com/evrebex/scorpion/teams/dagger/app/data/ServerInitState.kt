/*
 * Holds server init info, the access token and a reconnect flag; each setter stores the value and
 * then emits it so subscribers react to changes.
 */
package com.evrebex.scorpion.teams.dagger.app.data

import io.reactivex.Observable
import io.reactivex.subjects.BehaviorSubject
import io.reactivex.subjects.PublishSubject

class ServerInitState {

    private val emptyAccessTokenSubject: PublishSubject<Boolean> = PublishSubject.create()
    /**
     * Seeded with an empty event; as a data class it compares by value, so setting an equal event
     * emits nothing on the deduplicated stream.
     */
    private val serverInitInfoSubject = BehaviorSubject.createDefault(ServerInitInfoEvent())

    // 服务器初始化信息，变化时通知订阅者
    var serverInitInfoEvent: ServerInitInfoEvent = ServerInitInfoEvent()
        set(value) {
            field = value
            serverInitInfoSubject.onNext(field)
        }
    val serverInitInfoStream: Observable<ServerInitInfoEvent> = serverInitInfoSubject
        .distinctUntilChanged()

    var accessToken: String = ""
        set(value) {
            field = value
            // Emits whether the new token is empty on every set, without dedup, and a
            // PublishSubject replays nothing to later subscribers.
            emptyAccessTokenSubject.onNext(field.isEmpty())
        }

    val emptyAccessTokenStream: Observable<Boolean> = emptyAccessTokenSubject

    private val reconnectServerSubject = BehaviorSubject.createDefault(false)

    var isReconnectServer = false
        set(value) {
            field = value
            reconnectServerSubject.onNext(field)
        }
    /**
     * After the default false, setting true twice emits true once.
     */
    val reconnectServerStream: Observable<Boolean> = reconnectServerSubject.distinctUntilChanged()

    fun self(): ServerInitState = this
}
