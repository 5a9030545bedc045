/*
 * Holds the banner's data and a visibility flag that starts at false. New subscribers get its
 * latest value at once, and every setBannerVisible call is re-emitted even when the value is
 * unchanged.
 */
package com.evrebex.scorpion.teams.dagger.meeting.data

import com.evrebex.scorpion.teams.module.banner.model.BannerInfo
import io.reactivex.Observable
import io.reactivex.subjects.BehaviorSubject

class BannerStore {
    var bannerInfo: BannerInfo? = null

    private val bannerVisibleSubject = BehaviorSubject.createDefault(false)
    val bannerVisibleChanges: Observable<Boolean>
        get() = bannerVisibleSubject

    fun setBannerVisible(visible: Boolean) {
        bannerVisibleSubject.onNext(visible)
    }

    fun instance(): BannerStore = this
}
