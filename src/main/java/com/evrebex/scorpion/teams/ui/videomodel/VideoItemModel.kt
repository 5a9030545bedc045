/*
 * Layout model for one video tile: the surface it draws into, its display type, the member shown,
 * its size and its active id, plus pin, subscription and update flags. Big-view and current-page
 * state are kept in BehaviorSubjects, so each boolean property and its observable stay in step,
 * and the observables emit only when the value changes. Equality and hash codes use the surface,
 * type, member, width, height and active id, but not the page index or the flags.
 */
package com.evrebex.scorpion.teams.ui.videomodel

import android.view.SurfaceView
import com.evrebex.scorpion.teams.dagger.meeting.data.MeetingMember
import io.reactivex.Observable
import io.reactivex.subjects.BehaviorSubject

/**
 * Desc:页面中用于显示视频的布局信息
 */
class VideoItemModel(
    val surfaceView: SurfaceView?,
    viewType: VideoViewType,
    member: MeetingMember? = null,
    width: Int = 0,
    height: Int = 0,
    activeId: Int = -1
) {

    /**
     * Zero-based index of the page that holds this item; MemberLeftHandler matches items on it
     * when removing them.
     */
    var pageIndex: Int = 0

    var viewType: VideoViewType = viewType

    var member: MeetingMember? = member

    var width: Int = width

    var height: Int = height

    var activeId: Int = activeId

    var isPinned: Boolean = false

    var isSubscribed: Boolean = false

    var isUpdate: Boolean = false

    private val isInCurrentPageSubject = BehaviorSubject.createDefault(false)

    val inCurrentPageObservable: Observable<Boolean> = isInCurrentPageSubject.distinctUntilChanged()

    private val isBigViewSubject = BehaviorSubject.createDefault(false)

    val bigViewObservable: Observable<Boolean> = isBigViewSubject.distinctUntilChanged()

    var isBigView: Boolean
        get() = isBigViewSubject.value!!
        set(value) {
            // Clearing the big view also clears isPinned, so an item cannot stay pinned after it
            // leaves the big view; the new value is pushed to the subject afterward.
            if (!value) {
                isPinned = false
            }
            isBigViewSubject.onNext(value)
        }

    var isInCurrentPage: Boolean
        get() = isInCurrentPageSubject.value!!
        set(value) {
            isInCurrentPageSubject.onNext(value)
        }

    constructor(surfaceView: SurfaceView?, viewType: VideoViewType) : this(
        surfaceView,
        viewType,
        null
    )

    /**
     * A self member gets LOCAL_PREVIEW; any other member gets REMOTE_VIDEO.
     */
    constructor(surfaceView: SurfaceView, user: MeetingMember) : this(
        surfaceView,
        if (user.isSelf) VideoViewType.LOCAL_PREVIEW else VideoViewType.REMOTE_VIDEO,
        user
    )

    /**
     * Carries over the type, member, size and active id onto a new surface; the page index, flags,
     * big-view state and current-page state start from their defaults.
     */
    fun copyWithSurface(surfaceView: SurfaceView): VideoItemModel {
        return VideoItemModel(surfaceView, viewType).also {
            it.member = member
            it.width = width
            it.height = height
            it.activeId = activeId
        }
    }

    /**
     * 成员有多路流，或唯一的一路流不是 0 号流时返回 true
     */
    fun getHasDisplayedPages(): Boolean {
        // Example: streams [0] give false, [2] give true and [0, 1] give true; an empty stream
        // list or a null member gives false.
        return member?.run {
            if (streamInfo.size > 1) true
            else if (streamInfo.size == 1) {
                val streamIndex = streamInfo[0]
                streamIndex != 0
            } else false
        } ?: false
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is VideoItemModel) return false
        return surfaceView == other.surfaceView && viewType == other.viewType
                && member == other.member && width == other.width
                && height == other.height && activeId == other.activeId
    }

    override fun hashCode(): Int {
        var result = (surfaceView?.hashCode() ?: 0)
        result = 31 * result + viewType.hashCode()
        result = 31 * result + (member?.hashCode() ?: 0)
        result = 31 * result + width
        result = 31 * result + height
        result = 31 * result + activeId
        return result
    }

    override fun toString(): String {
        return "VideoItemModel(surfaceView=$surfaceView, viewType=$viewType, member=$member," +
                " width=$width, height=$height, activeId=$activeId)"
    }


}
