/*
 * Keeps the latest sign-in subject and sign-in info, and rebroadcasts each update through
 * PublishSubjects. Because a PublishSubject does not replay, a subscriber sees only the values set
 * after it subscribes, while the private fields keep the latest value. The body field starts as a
 * default SignBodyInfo, and the info field starts as null.
 */
package com.evrebex.scorpion.teams.dagger.meeting.data

import com.evrebex.scorpion.teams.libs.meetingaggregateinfo.SignInfo
import io.reactivex.Observable
import io.reactivex.subjects.PublishSubject

/**
 * 签到/签退状态持有器
 *
 * 管理签到主体信息与签到信息，供签到签退相关功能共享数据
 */
class SignStateHolder {
    private var signInfo: SignInfo? = null

    // 签到主体信息相关
    private val signBodySubject = PublishSubject.create<SignBodyInfo>()
    private var signBody: SignBodyInfo = SignBodyInfo()

    val signBodyChanges: Observable<SignBodyInfo> = signBodySubject

    fun setSignBody(value: SignBodyInfo) {
        signBody = value
        signBodySubject.onNext(value)
    }

    // 签到签退信息相关
    private val signInfoSubject = PublishSubject.create<SignInfo>()
    val signInfoChanges: Observable<SignInfo> = signInfoSubject

    fun setSignInfo(info: SignInfo?) {
        signInfo = info
        // A null argument is stored but not emitted.
        info?.let { signInfoSubject.onNext(it) }
    }

    fun self(): SignStateHolder {
        return this
    }
}
