/*
 * Stores each incoming meeting option on meetingInfo and shows toasts for the locked and
 * unmuteSelfEnabled keys. Values arrive as Numbers and are truncated to Int. Toasts appear only
 * when the member flagged isSelf has a uid other than selfUid. Any other key is stored with no
 * further effect.
 */
package com.evrebex.scorpion.teams.meeting.state

import com.evrebex.scorpion.teams.R
import com.evrebex.scorpion.teams.ui.gravity.ToastManager

internal class MeetingSettingsApplier(
    private val service: MeetingStateService,
    private val settings: Map<String, Number>,
    private val selfUid: String
) : () -> Unit {
    override fun invoke() {
        // owner may be null. In that case owner?.uid is null, which never equals selfUid, so the
        // toast branches still run.
        val owner = service.meetingInfo.members.find { it.isSelf }
        for (entry in settings.entries) {
            val entryKey = entry.key
            // toInt truncates, so a value of 1.7 becomes 1 and counts as locked or enabled.
            val value = entry.value.toInt()
            // Each key is stored before its toast logic, so skipping the toast below still stores
            // the current key.
            service.meetingInfo.setOption(entryKey, value)
            when (entryKey) {
                "locked" -> {
                    if (owner?.uid != selfUid) {
                        when (value) {
                            1 -> {
                                // A role type of 3 also hides views on lock: only the contact
                                // views if the member list is showing, otherwise all views.
                                if (owner?.getRole()?.type == 3) {
                                    if (service.meetingViewConfig.isShowMemberListView) {
                                        service.meetingViewConfig.hideContactViews()
                                    } else {
                                        service.meetingViewConfig.hideAllViews()
                                    }
                                }
                                ToastManager
                                        .show(service.context, service.context.getString(R.string.toast_meeting_locked), ToastManager.ToastPosition.CENTER)
                            }

                            else -> {
                                // Any value other than 1, such as 0 or 2, shows the unlocked
                                // toast.
                                ToastManager
                                    .show(service.context, service.context.getString(R.string.toast_meeting_unlocked), ToastManager.ToastPosition.CENTER)
                            }
                        }
                    }
                }

                "unmuteSelfEnabled" -> {
                    if (owner?.uid != selfUid) {
                        // Otherwise no toast is shown for this entry, and the later entries are
                        // still stored and handled.
                        if (owner?.getRole()?.type == 3 && owner?.uid != service.meetingInfo.members.firstOrNull { it.getRole().type == 2 }?.uid) {
                            // Reached only when owner has role type 3 and is not the first member
                            // with role type 2. A value of 1 means enabled and any other value
                            // means disabled.
                            if (value == 1) {
                                ToastManager
                                    .show(service.context, service.context.getString(R.string.toast_unmute_self_enable), ToastManager.ToastPosition.CENTER)
                            } else {
                                ToastManager
                                    .show(service.context, service.context.getString(R.string.toast_unmute_self_disable), ToastManager.ToastPosition.CENTER)
                            }
                        } else {
                            // Moves on to the remaining settings
                            continue
                        }
                    }
                }
            }
        }
    }
}
