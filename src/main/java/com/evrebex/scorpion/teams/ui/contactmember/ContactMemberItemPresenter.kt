/*
 * Drives one contact row in a member picker: it shows the contact as already in the meeting when
 * its id matches a meeting member's userId, and it lets the user select or deselect the contact
 * within a per-call limit. attachView binds the initial state. It then subscribes, through
 * RxBinder and on the main thread, to the contact's checked stream and to meeting join and leave
 * events. detachView drops the view and disposes those subscriptions. chooseMember writes each
 * selection into both ContactsInfo and SessionMemberStore, and the limit is checked against the
 * size of SessionMemberStore's selected list.
 */
package com.evrebex.scorpion.teams.ui.contactmember

import android.content.Context
import com.evrebex.scorpion.teams.R
import com.evrebex.scorpion.teams.call.model.CallLimitStore
import com.evrebex.scorpion.teams.dagger.meeting.data.MeetingStateStore
import com.evrebex.scorpion.teams.dagger.meeting.data.SessionMemberStore
import com.evrebex.scorpion.teams.module.contacts.ContactsBean
import com.evrebex.scorpion.teams.module.contacts.ContactsInfo
import com.evrebex.scorpion.teams.ui.base.Bindable
import com.evrebex.scorpion.teams.ui.base.RxBinder
import com.evrebex.scorpion.teams.ui.gravity.ToastManager
import com.synevel.logger.Logger
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers

class ContactMemberItemPresenter(
    private val context: Context,
    private val meetingInfo: MeetingStateStore,
    private val member: ContactsBean,
    private val memberInfo: SessionMemberStore,
    private val contactsInfo: ContactsInfo,
    private val callInfo: CallLimitStore
) : Bindable {

    /**
     * Nullable so that subscriber callbacks arriving after detachView reach no view.
     */
    private var view: ContactMemberView? = null
    private val baseHelper = RxBinder()

    fun attachView(view: ContactMemberView) {
        this.view = view
        // The binder is initialised on every attach, before the three subscriptions below are
        // bound to it.
        init()
        // Despite its name, this holds the matching meeting member or null. A match makes
        // bindMember show a fixed, dimmed checked state.
        val isChecked = meetingInfo.members.find { it.userId == member._id }

        view.bindMember(member, (member._id == isChecked?.userId))

        member.isCheckedObservable.observeOn(AndroidSchedulers.mainThread())
            .let {
                subscribe(it) { isCheck ->
                    Logger.warn(
                        TAG,
                        "isCheckedObservable: member: " + member.displayName +
                                " isCheck " + isCheck + " mView: " + this.view
                    )
                    // Mirrors the contact's checked flag into the checkbox; does nothing once the
                    // view is detached.
                    this.view?.changeChooseStatus(isCheck)
                }
            }

        meetingInfo.memberJoinedObservable.observeOn(AndroidSchedulers.mainThread()).let {
            subscribe(it) { meetingMember ->
                Logger.warn(
                    TAG, "meetingInfo member join name " + meetingMember.nickname
                            + " uid " + meetingMember.uid
                            + " userId " + meetingMember.userId
                            + " member id " + member._id
                )
                // Every row's presenter receives every join event, so each one filters by its own
                // contact id.
                if (meetingMember.userId == member._id) {
                    this.view?.setChecked(true)
                    // 成员已入会，从待选列表中移除
                    if (memberInfo.selectedContacts.contains(member)) {
                        // Removing the member from the selection frees a slot against
                        // callInfo.getLimit().limit.
                        memberInfo.removeSelectMember(member._id)
                    }
                }
            }
        }

        meetingInfo.memberLeftObservable.observeOn(AndroidSchedulers.mainThread()).let {
            subscribe(it) { meetingMember ->
                Logger.warn(
                    TAG, "meetingInfo member leave name " + meetingMember.nickname
                            + " uid " + meetingMember.uid
                            + " userId " + meetingMember.userId
                            + " member id " + member._id
                )
                if (meetingMember.userId == member._id) {
                    // Leaving restores the unchecked look but does not put the contact back into
                    // the selection.
                    this.view?.setChecked(false)
                }
            }
        }
    }

    fun isChecked(): Boolean {
        Logger.verbose("isChecked member " + member.displayName + " isChecked: " + member.isChecked)
        return member.isChecked
    }

    fun detachView() {
        view = null
        dispose()
    }

    fun chooseMember(isCheck: Boolean) {
        val isChecked = meetingInfo.members.find { it.userId == member._id }

        Logger.verbose(
            TAG,
            "chooseMember member: " + member + " checkedMember: " + isChecked +
                    " isCheck: " + isCheck + " selectMemberList size: " + memberInfo.selectedContacts.size +
                    " limit: " + callInfo.getLimit().limit
        )
        // 已在会中的成员不可再选择
        if (member._id == isChecked?.userId) {
            // A contact already in the meeting cannot be toggled, so a tap on its row changes
            // nothing.
            return
        }
        if (isCheck) {
            // Only selecting is capped. With a limit of 5 and 5 contacts already selected, a sixth
            // selection shows the toast and stops; deselecting skips this check.
            if (memberInfo.selectedContacts.size >= callInfo.getLimit().limit) {
                ToastManager.show(
                    context, buildLimitTip(),
                    ToastManager.ToastPosition.CENTER
                )
                return
            }
        }
        if (isCheck) {
            // The contact's checked flag and the session's selected list are updated together, in
            // both directions.
            contactsInfo.setContactChecked(this.member, true)
            memberInfo.addSelectMember(this.member)
        } else {
            contactsInfo.setContactChecked(this.member, false)
            memberInfo.removeSelectMember(this.member._id)
        }
    }

    fun init() {
        baseHelper.init()
    }

    fun <T> subscribe(observable: Observable<T>, onNext: (T) -> Unit) {
        baseHelper.bind(observable, onNext)
    }

    fun dispose() {
        baseHelper.dispose()
    }

    /**
     * Starts from the free-call text and swaps in the paid-call text only when costType is LIMIT;
     * NORMAL and any other value keep the free text. Both texts take the limit as their format
     * argument.
     */
    private fun buildLimitTip(): String {
        var tip = String.format(
            context.getString(R.string.free_call_contact_limit_tip),
            callInfo.getLimit().limit
        )

        when (callInfo.getLimit().costType) {
            NORMAL -> {}
            LIMIT -> tip = String.format(
                context.getString(R.string.pay_call_contact_limit_tip),
                callInfo.getLimit().limit
            )
        }
        return tip
    }

    companion object {
        private const val TAG = "ContactMemberItemPresenter"
        /**
         * costType values that buildLimitTip tells apart.
         */
        private const val NORMAL = 1
        private const val LIMIT = 2
    }
}
