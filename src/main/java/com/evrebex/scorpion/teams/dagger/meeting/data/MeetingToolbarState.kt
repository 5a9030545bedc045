/*
 * Holds the meeting toolbar's visibility flags and publishes each change as an RxJava stream for
 * views to observe. Most flags live in BehaviorSubjects seeded with false, so their getters read
 * the current value and new subscribers receive it at once. The main toolbar visibility instead
 * uses a PublishSubject plus a plain field. Hiding the main toolbar also clears the audio-mode
 * tip, so callers need not clear it separately.
 */
package com.evrebex.scorpion.teams.dagger.meeting.data

import io.reactivex.Observable
import io.reactivex.subjects.BehaviorSubject
import io.reactivex.subjects.PublishSubject

/**
 * description：用户菜单栏状态保持操作
 */

class MeetingToolbarState {
    /**
     * Publishes without replay: a subscriber only sees changes made after it subscribes, so the
     * current state must be read from toolbarShown.
     */
    private val showToolbarSubject = PublishSubject.create<Boolean>()
    private var toolbarShown = true
    val toolbarShownStream: Observable<Boolean> = showToolbarSubject.distinctUntilChanged()

    /**
     * 是否使用底部菜单模式+弹出菜单
     */
    private val bottomToolbarSubject = BehaviorSubject.createDefault(false)
    /**
     * Unlike the other streams, this one has no distinctUntilChanged filter, so setting the same
     * value twice emits twice.
     */
    @Suppress("unused")
    val bottomToolbarStream: Observable<Boolean> = bottomToolbarSubject

    /**
     * 弹出菜单状态
     */
    private val isExtendedBottomToolbarShowSubject = BehaviorSubject.createDefault(false)
    @Suppress("unused")
    val extendedBottomToolbarShowStream: Observable<Boolean> = isExtendedBottomToolbarShowSubject

    /**
     * 标注工具菜单状态
     */
    private val showMarkToolbarSubject = BehaviorSubject.createDefault(false)
    val markToolbarStream: Observable<Boolean> = showMarkToolbarSubject.distinctUntilChanged()

    /**
     * 切换音频模式提示状态
     */
    private val showChangeAudioModeTipSubject = BehaviorSubject.createDefault(false)
    val changeAudioModeTipStream: Observable<Boolean> = showChangeAudioModeTipSubject.distinctUntilChanged()

    fun isToolbarShown(): Boolean {
        return toolbarShown
    }

    fun isExtendedBottomToolbarShow(): Boolean {
        return isExtendedBottomToolbarShowSubject.value!!
    }

    fun isChangeAudioModeTipShow(): Boolean {
        return showChangeAudioModeTipSubject.value!!
    }

    fun isMarkToolbarShow(): Boolean {
        return showMarkToolbarSubject.value!!
    }

    fun setToolbarShown(shown: Boolean) {
        // Emits before toolbarShown is updated, so a subscriber reacting synchronously still reads
        // the old value from isToolbarShown().
        this.showToolbarSubject.onNext(shown)
        toolbarShown = shown

        if (!shown) {
            // 隐藏菜单后，清除提示
            setChangeAudioModeTipShow(false)
        }
    }

    fun setExtendedBottomToolbarShow(show: Boolean) {
        this.isExtendedBottomToolbarShowSubject.onNext(show)
    }

    fun setChangeAudioModeTipShow(show: Boolean) {
        this.showChangeAudioModeTipSubject.onNext(show)
    }

    fun setMarkToolbarShow(show: Boolean) {
        this.showMarkToolbarSubject.onNext(show)
    }

    fun setBottomToolbarShow(show: Boolean) {
        this.bottomToolbarSubject.onNext(show)
    }

    fun self() : MeetingToolbarState {
        return this
    }
}
