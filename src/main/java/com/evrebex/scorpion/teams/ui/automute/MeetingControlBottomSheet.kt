/*
 * Bottom-sheet dialog that implements MeetingControlView for the host-control panel. The init
 * block inflates the layout, sets up the BottomSheetBehavior and attaches one listener per switch
 * or button; most listeners receive this sheet so they can reach its presenter and dialog fields.
 * show() hides each option row and button whose permission key the local member lacks, displays
 * the dialog and only then attaches to the presenter. After that, store emissions drive the
 * setters that update the switches.
 */
package com.evrebex.scorpion.teams.ui.automute

import android.content.Context
import android.view.View
import android.widget.Button
import android.widget.RelativeLayout
import android.widget.Switch
import com.evrebex.scorpion.teams.R
import com.evrebex.scorpion.teams.ui.dialog.customdialog.TwoButtonCheckboxDialog
import com.evrebex.scorpion.teams.ui.dialog.customdialog.TwoButtonDialog
import com.evrebex.scorpion.teams.util.PermissionUtil
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog

class MeetingControlBottomSheet constructor(
    context: Context,
    internal val meetingControlBottomPresenter: MeetingControlBottomPresenter
) : BottomSheetDialog(
    context,
    R.style.AppBottomSheetDialogTheme
), MeetingControlView {

    internal var tipDialog: TwoButtonCheckboxDialog? = null
    internal var primaryDialog: TwoButtonDialog? = null
    internal var secondaryDialog: TwoButtonDialog? = null

    init {
        window?.setType(1)
        val view = layoutInflater.inflate(R.layout.dialog_bottom_meeting_control, null)
        setContentView(view)
        // The behavior belongs to the container that setContentView places the layout in, so it is
        // read from the parent. This must follow setContentView; before it, the parent is null and
        // the cast fails.
        val param = (view.parent as View)
        val behavior = BottomSheetBehavior.from(param)
        // When the sheet is hidden after expanding, it goes straight to hidden instead of stopping
        // at the collapsed state.
        behavior.setSkipCollapsed(true)
        setOnShowListener(PeekHeightOnShowListener(behavior, view))
        setOnDismissListener(DialogDismissListener(this))

        // The !! calls throw if the layout lacks an id. Every switch and button here is looked up
        // the same way.
        findViewById<Switch>(R.id.whiteboardSwitch)!!.setOnCheckedChangeListener(
            WhiteBoardOptionListener(this)
        )

        findViewById<Switch>(R.id.shareSwitch)!!.setOnCheckedChangeListener(
            ShareOptionListener(this)
        )

        findViewById<Switch>(R.id.lockMeetingSwitch)!!.setOnCheckedChangeListener(
            LockedOptionListener(this)
        )

        findViewById<Switch>(R.id.unMuteSelfSwitch)!!.setOnCheckedChangeListener(
            UnmuteSelfListener(this)
        )

        findViewById<Switch>(R.id.turnOnSelfVideoSwitch)!!.setOnCheckedChangeListener(
            TurnOnVideoSelfListener(this)
        )

        findViewById<Switch>(R.id.changeNameSelfSwitch)!!.setOnCheckedChangeListener(
            ChangeNicknameListener(this)
        )

        findViewById<Switch>(R.id.autoMuteSwitch)!!.setOnCheckedChangeListener { buttonView, isChecked ->
            meetingControlBottomPresenter.updateOption("autoMuteType", isChecked)
        }

        // A click listener fires only on user clicks. It does not fire when setWaitingRoomChecked
        // changes isChecked on this switch.
        findViewById<Switch>(R.id.waitRoomSwitch)!!.setOnClickListener(AutoMuteClickListener(this))

        findViewById<Button>(R.id.allMuteSpeaker)!!.setOnClickListener(
            MuteAllSpeakerClickListener(this, context)
        )

        findViewById<Button>(R.id.allUnMuteSpeaker)!!.setOnClickListener(
            UnmuteAllSpeakerClickListener(this, context)
        )

        findViewById<Button>(R.id.allMuteMicBtn)!!.setOnClickListener(
            MuteAllClickListener2(this, context)
        )
    }

    /**
     * The presenter uses this context for string lookups and toasts.
     */
    override fun getContext2(): Context {
        return context
    }

    override fun setChangeNameSelfChecked(enable: Boolean) {
        // Assigning isChecked also runs the OnCheckedChangeListener attached in init.
        findViewById<Switch>(R.id.changeNameSelfSwitch)!!.isChecked = enable
    }

    override fun setWaitingRoomChecked(enable: Boolean) {
        findViewById<Switch>(R.id.waitRoomSwitch)!!.isChecked = enable
    }

    override fun setTurnOnVideoSelfChecked(enable: Boolean) {
        findViewById<Switch>(R.id.turnOnSelfVideoSwitch)!!.isChecked = enable
    }

    override fun setLockedChecked(enable: Boolean) {
        findViewById<Switch>(R.id.lockMeetingSwitch)!!.isChecked = enable
    }

    override fun setAutoMuteChecked(level: Boolean) {
        // Assigning isChecked also runs the lambda from init, which calls
        // updateOption("autoMuteType", level).
        findViewById<Switch>(R.id.autoMuteSwitch)!!.isChecked = level
    }

    override fun show() {
        // Permissions are read again on every show, so row visibility follows the local member's
        // current permissions. For example, a list without "lockedEnable" sets the lock row to
        // GONE. Hidden rows keep their switches, and the store streams still update them.
        val permission = meetingControlBottomPresenter.getAllowedOptions()
        findViewById<RelativeLayout>(R.id.lockMeetingOptionLayout)!!.visibility =
            if (PermissionUtil.hasPermission(permission, "lockedEnable")) View.VISIBLE else View.GONE
        findViewById<RelativeLayout>(R.id.waitRoomOptionLayout)!!.visibility =
            if (PermissionUtil.hasPermission(
                    permission,
                    "waitingRoomEnable"
                )
            ) View.VISIBLE else View.GONE
        findViewById<RelativeLayout>(R.id.whiteboardOptionLayout)!!.visibility =
            if (PermissionUtil.hasPermission(
                    permission,
                    "setWhiteBoardOptionEnable"
                )
            ) View.VISIBLE else View.GONE
        findViewById<RelativeLayout>(R.id.shareScreenOptionLayout)!!.visibility =
            if (PermissionUtil.hasPermission(permission, "setShareOptionEnable")) View.VISIBLE else View.GONE
        findViewById<RelativeLayout>(R.id.autoMuteType)!!.visibility =
            if (PermissionUtil.hasPermission(
                    permission,
                    "allowChangeAutoMuteType"
                )
            ) View.VISIBLE else View.GONE
        findViewById<RelativeLayout>(R.id.unmuteSelfOptionLayout)!!.visibility =
            if (PermissionUtil.hasPermission(
                    permission,
                    "unmuteSelfEnable"
                )
            ) View.VISIBLE else View.GONE
        findViewById<RelativeLayout>(R.id.turnOnSelfVideoOptionLayout)!!.visibility =
            if (PermissionUtil.hasPermission(
                    permission,
                    "setTurnOnVideoSelfOptionEnable"
                )
            ) View.VISIBLE else View.GONE
        findViewById<RelativeLayout>(R.id.changeNameSelfOptionLayout)!!.visibility =
            if (PermissionUtil.hasPermission(
                    permission,
                    "setAllowChangeSelfNickname"
                )
            ) View.VISIBLE else View.GONE

        findViewById<Button>(R.id.allMuteSpeaker)!!.visibility =
            if (PermissionUtil.hasPermission(
                    permission,
                    "muteAllSpeakerEnable"
                )
            ) View.VISIBLE else View.GONE

        findViewById<Button>(R.id.allUnMuteSpeaker)!!.visibility =
            if (PermissionUtil.hasPermission(
                    permission,
                    "unmuteAllSpeakerEnable"
                )
            ) View.VISIBLE else View.GONE

        findViewById<Button>(R.id.allMuteMicBtn)!!.visibility =
            if (PermissionUtil.hasPermission(permission, "muteAllEnable")) View.VISIBLE else View.GONE

        super.show()
        // Attaching after super.show means the subscriptions, and the store values that reach the
        // switches, begin only once the dialog is displayed.
        meetingControlBottomPresenter.attachView(this)
    }

    override fun setUnmuteSelfChecked(enable: Boolean) {
        findViewById<Switch>(R.id.unMuteSelfSwitch)!!.isChecked = enable
    }

    override fun setWhiteBoardChecked(enable: Boolean) {
        findViewById<Switch>(R.id.whiteboardSwitch)!!.isChecked = enable
    }

    override fun setShareChecked(enable: Boolean) {
        findViewById<Switch>(R.id.shareSwitch)!!.isChecked = enable
    }
}
