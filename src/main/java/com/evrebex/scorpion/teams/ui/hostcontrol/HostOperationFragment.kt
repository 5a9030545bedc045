/*
 * Hosts the meeting host's control screen: it inflates the layout, sizes the status-bar spacer,
 * gives each switch and button a listener object that holds this fragment, and shows or hides
 * option rows by checking the presenter's permission names. The presenter writes state back
 * through the HostOperationView setters, which set switch states and the auto-mute label. Dialog
 * fields live here so other code in the package can reach them, and the fragment closes them when
 * its view or focus goes away. The presenter is read in onAttach before onCreateView uses it, and
 * mView must be inflated before any setter runs.
 */
package com.evrebex.scorpion.teams.ui.hostcontrol

import android.content.Context
import android.content.pm.ActivityInfo
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.RelativeLayout
import android.widget.Switch
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import com.evrebex.scorpion.teams.R
import com.evrebex.scorpion.teams.base.BaseFragment
import com.evrebex.scorpion.teams.ui.automute.JoinAutoMuteDialog
import com.evrebex.scorpion.teams.ui.dialog.customdialog.TwoButtonCheckboxDialog
import com.evrebex.scorpion.teams.ui.dialog.customdialog.TwoButtonDialog
import com.evrebex.scorpion.teams.util.PermissionUtil
import me.jessyan.autosize.utils.ScreenUtils

/**
 * The fragment is its own MVP view, so getMvpView hands back this same instance.
 */
class HostOperationFragment : BaseFragment<HostOperationView>(), HostOperationView {
    override fun getMvpView(): HostOperationView {
        return this
    }

    /**
     * Null until onAttach runs, and stays null if getPresenter returns something that is not a
     * HostOperationPresenter, because of the safe cast.
     */
    var host: HostOperationPresenter? = null

    /**
     * Internal so other code in this package can set them; onDestroyView closes and clears these
     * three.
     */
    internal var confirmDialog: TwoButtonDialog? = null
    internal var secondaryDialog: TwoButtonDialog? = null
    internal var optionDialog: TwoButtonCheckboxDialog? = null
    /**
     * Dismissed and cleared in onPause rather than onDestroyView.
     */
    internal var autoMuteHelper: JoinAutoMuteDialog? = null

    /**
     * Assigned in onCreateView; setters or onDestroyView called before that throw
     * UninitializedPropertyAccessException.
     */
    internal lateinit var mView: View

    /**
     * Returns the hosting activity and throws when the fragment is detached, so setAutoMuteType
     * must run while attached.
     */
    override fun getContext(): Context {
        return activity
            ?: throw NullPointerException("null cannot be cast to non-null type android.content.Context")
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        host = getPresenter() as? HostOperationPresenter
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        super.onCreateView(inflater, container, savedInstanceState)

        // The inflated view must be stored before bindViews, which reads every widget through
        // mView.
        mView = inflater.inflate(
            R.layout.layout_host_operation_fragment,
            container, false
        )
        bindViews()
        return mView
    }

    companion object {
    }

    private fun bindViews() {
        // 设置状态栏高度
        run {
            // Sets the spacer's height to the status bar height and assigns the params back so the
            // view lays out again with the new height.
            val statusLayout = mView.findViewById<View>(R.id.statusLayout)
            val lp = statusLayout.layoutParams
            lp.height = ScreenUtils.getStatusBarHeight()
            mView.findViewById<View>(R.id.statusLayout).layoutParams = lp
        }

        mView.findViewById<AppCompatImageView>(R.id.tvBack)
            .setOnClickListener(PresenterActionClickListener(this))

        mView.findViewById<Switch>(R.id.whiteboardSwitch)
            .setOnCheckedChangeListener(WhiteboardOptionListener(this))

        mView.findViewById<Switch>(R.id.shareSwitch)
            .setOnCheckedChangeListener(ShareOptionListener(this))

        mView.findViewById<Switch>(R.id.lockMeetingSwitch)
            .setOnCheckedChangeListener(LockedOptionListener(this))

        mView.findViewById<Switch>(R.id.unMuteSelfSwitch)
            .setOnCheckedChangeListener(UnmuteSelfEnabledListener(this))

        mView.findViewById<Switch>(R.id.turnOnSelfVideoSwitch)
            .setOnCheckedChangeListener(TurnOnVideoSelfListener(this))

        mView.findViewById<Switch>(R.id.changeNameSelfSwitch)
            .setOnCheckedChangeListener(AllowSelfNicknameListener(this))

        // The waiting-room switch gets a click listener, not a checked-change one, so
        // setWaitRoomEnabled changing it from code reports nothing back.
        mView.findViewById<Switch>(R.id.waitRoomSwitch)
            .setOnClickListener(PresenterResetClickListener(this))

        mView.findViewById<RelativeLayout>(R.id.autoMuteType)
            .setOnClickListener(ShowDialogClickListener(this))

        mView.findViewById<Button>(R.id.allMuteSpeaker)
            .setOnClickListener(MuteAllSpeakerClickListener(this))

        mView.findViewById<Button>(R.id.allUnMuteSpeaker)
            .setOnClickListener(UnmuteAllSpeakerClickListener(this))

        mView.findViewById<Button>(R.id.allMuteMicBtn)
            .setOnClickListener(AllMuteMicClickListener(this))

        // 显示哪些操作项
        val list = host?.primaryNameList ?: ArrayList()

        // The list is empty when host or its primaryNameList is null; each block below shows its
        // row only when hasPermission passes for one name.
        if (PermissionUtil.hasPermission(list, "lockedEnable")) {
            mView.findViewById<AppCompatTextView>(R.id.tvSafe).visibility = View.VISIBLE
            mView.findViewById<RelativeLayout>(R.id.lockMeetingOptionLayout).visibility =
                View.VISIBLE
        } else {
            mView.findViewById<AppCompatTextView>(R.id.tvSafe).visibility = View.GONE
            mView.findViewById<RelativeLayout>(R.id.lockMeetingOptionLayout).visibility = View.GONE
        }
        mView.findViewById<RelativeLayout>(R.id.whiteboardOptionLayout).visibility =
            if (PermissionUtil.hasPermission(list, "setWhiteBoardOptionEnable"))
                View.VISIBLE else View.GONE
        mView.findViewById<RelativeLayout>(R.id.shareScreenOptionLayout).visibility =
            if (PermissionUtil.hasPermission(list, "setShareOptionEnable"))
                View.VISIBLE else View.GONE

        // The audio-control header and the auto-mute row share one permission, so they appear or
        // hide together.
        if (PermissionUtil.hasPermission(list, "allowChangeAutoMuteType")) {
            mView.findViewById<AppCompatTextView>(R.id.tvAudioControl).visibility = View.VISIBLE
            mView.findViewById<RelativeLayout>(R.id.autoMuteType).visibility = View.VISIBLE
        } else {
            mView.findViewById<AppCompatTextView>(R.id.tvAudioControl).visibility = View.GONE
            mView.findViewById<RelativeLayout>(R.id.autoMuteType).visibility = View.GONE
        }
        mView.findViewById<RelativeLayout>(R.id.unmuteSelfOptionLayout).visibility =
            if (PermissionUtil.hasPermission(list, "unmuteSelfEnable"))
                View.VISIBLE else View.GONE
        mView.findViewById<RelativeLayout>(R.id.turnOnSelfVideoOptionLayout).visibility =
            if (PermissionUtil.hasPermission(list, "setTurnOnVideoSelfOptionEnable"))
                View.VISIBLE
            else View.GONE
        mView.findViewById<RelativeLayout>(R.id.changeNameSelfOptionLayout).visibility =
            if (PermissionUtil.hasPermission(list, "setAllowChangeSelfNickname"))
                View.VISIBLE else View.GONE
        mView.findViewById<Button>(R.id.allMuteSpeaker).visibility =
            if (PermissionUtil.hasPermission(list, "muteAllSpeakerEnable"))
                View.VISIBLE else View.GONE
        mView.findViewById<Button>(R.id.allUnMuteSpeaker).visibility =
            if (PermissionUtil.hasPermission(list, "unmuteAllSpeakerEnable"))
                View.VISIBLE else View.GONE
        mView.findViewById<Button>(R.id.allMuteMicBtn).visibility =
            if (PermissionUtil.hasPermission(list, "muteAllEnable"))
                View.VISIBLE else View.GONE
        // Needs both the presenter's waiting-room flag and the permission; a null host hides the
        // row.
        mView.findViewById<RelativeLayout>(R.id.waitRoomOptionLayout).visibility =
            if (host?.isWaitingRoomEnabled == true && PermissionUtil
                    .hasPermission(list, "waitingRoomEnable")
            )
                View.VISIBLE else View.GONE
    }

    override fun onDestroyView() {
        // Only the six checked-change listeners are detached; the click listeners on buttons and
        // the waiting-room switch stay set.
        mView.findViewById<Switch>(R.id.shareSwitch).setOnCheckedChangeListener(null)
        mView.findViewById<Switch>(R.id.whiteboardSwitch).setOnCheckedChangeListener(null)
        mView.findViewById<Switch>(R.id.lockMeetingSwitch).setOnCheckedChangeListener(null)
        mView.findViewById<Switch>(R.id.turnOnSelfVideoSwitch).setOnCheckedChangeListener(null)
        mView.findViewById<Switch>(R.id.unMuteSelfSwitch).setOnCheckedChangeListener(null)
        mView.findViewById<Switch>(R.id.changeNameSelfSwitch).setOnCheckedChangeListener(null)

        // Each dialog is closed and then nulled, so a second pass finds null and skips it, and the
        // fragment keeps no reference.
        optionDialog?.close()
        optionDialog = null
        secondaryDialog?.close()
        secondaryDialog = null
        confirmDialog?.close()
        confirmDialog = null

        super.onDestroyView()
    }

    override fun onPause() {
        // After this, setAutoMuteType only updates the label, since autoMuteHelper is null until
        // something sets it again.
        autoMuteHelper?.dismiss()
        autoMuteHelper = null
        super.onPause()
    }

    override fun onStart() {
        super.onStart()
        // Forces portrait each time the fragment starts, on top of whatever orientation the
        // activity had.
        activity?.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
    }

    /**
     * The mode is stored before the branch, e.g. 1 shows the open text and selects the open
     * option, 2 the six-member text and option, and 0 or 5 fall to the close text and option.
     */
    override fun setAutoMuteType(autoMuteType: Int) {
        this.autoMuteMode = autoMuteType
        when (autoMuteMode) {
            1 -> {
                mView.findViewById<AppCompatTextView>(R.id.tvAutoMuteText).text =
                    getContext().resources.getText(R.string.open)
                autoMuteHelper?.selectOpenOption()
            }
            2 -> {
                mView.findViewById<AppCompatTextView>(R.id.tvAutoMuteText).text =
                    getContext().resources.getText(R.string.join_meeting_auto_mute_six_member)
                autoMuteHelper?.selectSixOption()
            }
            else -> {
                mView.findViewById<AppCompatTextView>(R.id.tvAutoMuteText).text =
                    getContext().resources.getText(R.string.close)
                autoMuteHelper?.selectCloseOption()
            }
        }
    }

    /**
     * Assigning isChecked calls the checked-change listener set in bindViews whenever the state
     * actually changes, so the same happens for the other switch setters below.
     */
    override fun setShareChecked(isChecked: Boolean) {
        mView.findViewById<Switch>(R.id.shareSwitch).isChecked = isChecked
    }

    override fun setWhiteboardChecked(isChecked: Boolean) {
        mView.findViewById<Switch>(R.id.whiteboardSwitch).isChecked = isChecked
    }

    override fun setLockMeetingChecked(isChecked: Boolean) {
        mView.findViewById<Switch>(R.id.lockMeetingSwitch).isChecked = isChecked
    }

    override fun setUnMuteSelfChecked(isChecked: Boolean) {
        mView.findViewById<Switch>(R.id.unMuteSelfSwitch).isChecked = isChecked
    }

    override fun setTurnOnSelfVideoChecked(isChecked: Boolean) {
        mView.findViewById<Switch>(R.id.turnOnSelfVideoSwitch).isChecked = isChecked
    }

    override fun setWaitRoomEnabled(isEnabled: Boolean) {
        mView.findViewById<Switch>(R.id.waitRoomSwitch).isChecked = isEnabled
    }

    override fun setSelfNicknameChangeEnabled(isChecked: Boolean) {
        mView.findViewById<Switch>(R.id.changeNameSelfSwitch).isChecked = isChecked
    }

    // 1 = open, 2 = six members, anything else = closed
    internal var autoMuteMode = 2

    /**
     * Maps true to 1 and false to 0.
     */
    internal fun booleanToInt(value: Boolean) = if (value) 1 else 0
}
