/*
 * Holds which permission dialog should show, whether it is forced and whether a background is
 * shown, publishing the type and background flag as deduplicated streams. The type is dropped
 * while DialogStore.MeetingFlags reports a dialog open.
 */
package com.evrebex.scorpion.teams.dagger.app.data

import com.evrebex.scorpion.teams.dagger.meeting.data.DialogStore
import io.reactivex.Observable
import io.reactivex.subjects.BehaviorSubject
import io.reactivex.subjects.PublishSubject

class PermissionDialogState {
    private val permissionDialogTypeSubject = BehaviorSubject.createDefault(PermissionDialogType.NONE)
    /**
     * The getter builds a new deduplicating Observable on each access; each subscriber gets the
     * current type first.
     */
    val permissionDialogTypeStream: Observable<PermissionDialogType>
        get() = permissionDialogTypeSubject.distinctUntilChanged()

    var isDialogForced = false

    private val isShowBgSubject = BehaviorSubject.createDefault(false)
    val isShowBgStream: Observable<Boolean>
        get() = isShowBgSubject.distinctUntilChanged()

    var isShowBg: Boolean
        get() = isShowBgSubject.value!!
        set(value) = isShowBgSubject.onNext(value)

     /**
      * When a dialog is already open the call is dropped, not queued, and the type keeps its
      * previous value.
      */
     fun setPermissionDialogType(type: PermissionDialogType) {
        if (!DialogStore.MeetingFlags.isDialogOpen) {
            permissionDialogTypeSubject.onNext(type)
        }
    }

    /**
     * isDialogForced is set before the type is emitted, so a synchronous subscriber sees the new
     * forced value but may still read the old isShowBg; forced and background are applied even if
     * the type is dropped.
     */
    fun showPermissionDialog(type: PermissionDialogType, forced: Boolean, needShowBg: Boolean) {
        isDialogForced = forced
        setPermissionDialogType(type)
        isShowBg = needShowBg
    }

    private val permissionRequestSubject = PublishSubject.create<Int>()

    /**
     * PublishSubject keeps nothing, so request codes sent before anyone subscribes are lost.
     */
    fun requestPermission(requestCode: Int) {
        permissionRequestSubject.onNext(requestCode)
    }

    fun self(): PermissionDialogState = this
}
