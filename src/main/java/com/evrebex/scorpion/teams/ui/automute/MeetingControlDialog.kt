/*
 * Drives a right-hand drawer of meeting host controls backed by MeetingControlBottomPresenter.
 * show() attaches the view to the presenter, opens the drawer, and hides each row that the
 * presenter's allowed options don't grant. close(), also run when the drawer closes, dismisses the
 * dialog, detaches the presenter and closes the confirmation dialogs. Most switches push their
 * state through updateOption, while the presenter pushes state back through the MeetingControlView
 * setters, which can echo into those same listeners. Speaker mute and unmute go through lazily
 * built confirmation dialogs cached in fields.
 */
package com.evrebex.scorpion.teams.ui.automute

import android.content.Context
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.Button
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.Switch
import androidx.core.widget.NestedScrollView
import androidx.drawerlayout.widget.DrawerLayout
import com.evrebex.scorpion.teams.R
import com.evrebex.scorpion.teams.dagger.meeting.data.DialogStore
import com.evrebex.scorpion.teams.module.statistics.FridayStatisticsModule
import com.evrebex.scorpion.teams.ui.dialog.customdialog.BaseDialog
import com.evrebex.scorpion.teams.ui.dialog.customdialog.TwoButtonCheckboxDialog
import com.evrebex.scorpion.teams.ui.dialog.customdialog.TwoButtonDialog
import com.evrebex.scorpion.teams.util.NavigationBarUtils
import com.evrebex.scorpion.teams.util.PermissionUtil
import com.synevel.logger.Logger

/**
 * 中控控制入口
 */
class MeetingControlDialog(context: Context, meetingControlBottomPresenter: MeetingControlBottomPresenter) :
    BaseDialog(context, true), MeetingControlView {

    private val drawerLayout: DrawerLayout
    internal val presenter: MeetingControlBottomPresenter
    /**
     * Inflated in its own initializer, and Kotlin runs property initializers in declaration order,
     * so it must stay declared above the switch and button fields that look up views in it.
     */
    private var rootView: View =
        LayoutInflater.from(context).inflate(R.layout.dialog_right_meeting_control, null)

    private val whiteboardSwitch = rootView.findViewById<Switch>(R.id.whiteboardSwitch)

    private val shareSwitch = rootView.findViewById<Switch>(R.id.shareSwitch)

    private val lockMeetingSwitch = rootView.findViewById<Switch>(R.id.lockMeetingSwitch)

    internal val unmuteSelfSwitch = rootView.findViewById<Switch>(R.id.unMuteSelfSwitch)

    private val waitingRoomSwitch = rootView.findViewById<Switch>(R.id.waitingRoomSwitch)

    private val turnOnSelfVideoSwitch = rootView.findViewById<Switch>(R.id.turnOnSelfVideoSwitch)

    private val changeNameSwitch = rootView.findViewById<Switch>(R.id.changeNameSelfSwitch)

    private val autoMuteSwitch = rootView.findViewById<Switch>(R.id.autoMuteSwitch)

    private val allMuteSpeakerButton = rootView.findViewById<Button>(R.id.allMuteSpeaker)

    private val allUnmuteSpeakerButton = rootView.findViewById<Button>(R.id.allUnMuteSpeaker)

    private val allMuteMicButton = rootView.findViewById<Button>(R.id.allMuteMicBtn)

    /**
     * Built on the first mute-all-speakers tap and reused afterwards; close() closes it when set.
     */
    internal var primaryDialog: TwoButtonDialog? = null

    /**
     * Same lifecycle as primaryDialog, for the unmute-all-speakers tap.
     */
    internal var secondaryDialog: TwoButtonDialog? = null

    /**
     * close() closes it when non-null.
     */
    internal var dialog2: TwoButtonCheckboxDialog? = null

    override fun getContext2(): Context {
        return context
    }

    init {
        presenter = meetingControlBottomPresenter
        drawerLayout = rootView.findViewById(R.id.drawerLy)
        // Any drawer close, including a swipe, runs close(), so the presenter is detached and the
        // child dialogs are closed even when close() is not called directly.
        drawerLayout.addDrawerListener(object : DrawerLayout.SimpleDrawerListener() {
            override fun onDrawerClosed(drawerView: View) {
                close()
            }
        })
        // Checked-change listeners fire on taps and also when the setters below change isChecked,
        // so any state the presenter pushes in is sent back through updateOption whenever it
        // differs from the switch.
        whiteboardSwitch.setOnCheckedChangeListener { _, isChecked ->
            presenter.updateOption("whiteBoardOption", isChecked)
        }

        shareSwitch.setOnCheckedChangeListener { _, isChecked ->
            presenter.updateOption("shareOption", isChecked)
        }
        lockMeetingSwitch.setOnCheckedChangeListener { _, isChecked ->
            presenter.updateOption("locked", isChecked)
        }

        // Inverted: checking the switch sends unmuteSelfEnabled = false and unchecking sends true;
        // the video and nickname switches below follow the same rule.
        unmuteSelfSwitch.setOnCheckedChangeListener { _, isChecked ->
            presenter.updateOption("unmuteSelfEnabled", !isChecked)
        }

        turnOnSelfVideoSwitch.setOnCheckedChangeListener { _, isChecked ->
            presenter.updateOption("turnOnVideoSelfEnabled", !isChecked)
        }

        changeNameSwitch.setOnCheckedChangeListener { _, isChecked ->
            presenter.updateOption("allowSelfChangeNickname", !isChecked)
        }

        // Stored as 1 when checked and 0 when unchecked.
        autoMuteSwitch.setOnCheckedChangeListener { _, isChecked ->
            presenter.updateOption("autoMuteType", isChecked)
        }

        // Uses a click listener rather than a checked-change one, so setWaitingRoomChecked updates
        // the switch without calling the presenter, and a tap asks the presenter to toggle instead
        // of sending the switch's new state.
        waitingRoomSwitch.setOnClickListener {
            presenter.toggleWaitingRoom()
        }

        // The statistics event is logged on every tap, even when the dialog already exists;
        // confirming sets all speakers closed, and the cancel action does nothing.
        allMuteSpeakerButton.setOnClickListener {
            FridayStatisticsModule.scheduleEvent("mob_inMeeting_silence_all")
            if (primaryDialog == null) {
                val dialogContent = context.getString(R.string.mute_speaker_subText)
                val dialogTitle = context.getString(R.string.mute_speaker_title)
                primaryDialog = TwoButtonDialog(context, dialogTitle, dialogContent, DialogStore.DialogType.ALL_MUTE_SPEAKER, {
                    presenter.setAllSpeakerOpen(false)
                }, {
                })
            }
            primaryDialog?.show()
        }
        // Mirrors the mute-all handler but logs its own event and confirms with
        // setAllSpeakerOpen(true).
        allUnmuteSpeakerButton.setOnClickListener {
            FridayStatisticsModule.scheduleEvent("mob_inMeeting_relieveSilence_all")
            if (secondaryDialog == null) {
                val dialogContent = context.getString(R.string.unmute_speaker_subText)
                val dialogTitle = context.getString(R.string.unmute_speaker_title)
                secondaryDialog = TwoButtonDialog(context, dialogTitle, dialogContent, DialogStore.DialogType.ALL_UNMUTE_SPEAKER, {
                    presenter.setAllSpeakerOpen(true)
                }, {
                })
            }
            secondaryDialog?.show()
        }
        // The mic mute-all flow is delegated to MuteAllClickListener, which receives this dialog
        // as its owner.
        allMuteMicButton.setOnClickListener(MuteAllClickListener(this, context))

    }


    /**
     * 关闭抽屉, 解除 presenter 绑定并通知子弹框
     *
     */
    fun close() {
        // Dismisses, detaches the presenter, then closes whichever cached confirmation dialogs
        // exist.
        super.dismiss()
        presenter.detach()
        primaryDialog?.close()
        secondaryDialog?.close()
        dialog2?.close()
    }

    /**
     * 显示会议控制抽屉
     */
    fun show() {
        // Any exception in this block is caught and only logged at debug level, so a failure
        // leaves the drawer unshown instead of crashing the caller.
        try {
            val rightLayout = rootView.findViewById<LinearLayout>(R.id.right_drawer)
            // With a navigation bar, the drawer gets right padding equal to the bar's height;
            // otherwise padding is reset to zero, which also clears padding left over from an
            // earlier show.
            if (NavigationBarUtils.hasNavigationBar(context)) {
                //虚拟导航栏
                rightLayout.setPadding(0, 0,
                    NavigationBarUtils.getNavigationBarHeight(context), 0)
            } else {
                //全面屏
                rightLayout.setPadding(0, 0, 0, 0)
            }
            // Attached before the drawer opens, so the presenter can push the current switch
            // states through the setters below.
            presenter.attachView(this)
            drawerLayout.openDrawer(Gravity.RIGHT)

            //打开之前 把滚动条恢复到最上
            rootView.findViewById<NestedScrollView>(R.id.nestedScrollView).scrollTo(0, 0)

            // 控制打开项可见性
            val allowedOptions = presenter.getAllowedOptions()
            // Each row or button below is VISIBLE only when PermissionUtil.hasPermission approves
            // its key against allowedOptions, and GONE otherwise; the switches keep their
            // listeners either way.
            val lockOption =
                rootView.findViewById<RelativeLayout>(R.id.lockMeetingOptionLayout)
            lockOption.visibility =
                if (PermissionUtil.hasPermission(allowedOptions, "lockedEnable"))
                    View.VISIBLE
                else
                    View.GONE
            val waitingRoomOption =
                rootView.findViewById<RelativeLayout>(R.id.waitingRoomOptionLayout)
            waitingRoomOption.visibility =
                if (PermissionUtil.hasPermission(allowedOptions, "waitingRoomEnable"))
                    View.VISIBLE
                else
                    View.GONE
            val whiteboardOption =
                rootView.findViewById<RelativeLayout>(R.id.whiteboardOptionLayout)
            whiteboardOption.visibility =
                if (PermissionUtil.hasPermission(allowedOptions, "setWhiteBoardOptionEnable"))
                    View.VISIBLE
                else
                    View.GONE
            val shareOption = rootView.findViewById<RelativeLayout>(R.id.shareScreenOptionLayout)
            shareOption.visibility =
                if (PermissionUtil.hasPermission(allowedOptions, "setShareOptionEnable"))
                    View.VISIBLE
                else
                    View.GONE

            val autoMuteLevel = rootView.findViewById<RelativeLayout>(R.id.autoMuteTypeLayout)
            autoMuteLevel.visibility =
                if (PermissionUtil.hasPermission(allowedOptions, "allowChangeAutoMuteType"))
                    View.VISIBLE
                else
                    View.GONE

            val unmuteSelfOption =
                rootView.findViewById<RelativeLayout>(R.id.unmuteSelfOptionLayout)
            unmuteSelfOption.visibility =
                if (PermissionUtil.hasPermission(allowedOptions, "unmuteSelfEnable"))
                    View.VISIBLE
                else
                    View.GONE

            val turnOnSelfVideoOption =
                rootView.findViewById<RelativeLayout>(R.id.turnOnSelfVideoOptionLayout)
            turnOnSelfVideoOption.visibility =
                if (PermissionUtil.hasPermission(allowedOptions, "setTurnOnVideoSelfOptionEnable"))
                    View.VISIBLE
                else
                    View.GONE

            val changeNameOption =
                rootView.findViewById<RelativeLayout>(R.id.changeNameOptionLayout)
            changeNameOption.visibility =
                if (PermissionUtil.hasPermission(allowedOptions, "setAllowChangeSelfNickname"))
                    View.VISIBLE
                else
                    View.GONE

            allMuteSpeakerButton.visibility =
                if (PermissionUtil.hasPermission(allowedOptions, "muteAllSpeakerEnable"))
                    View.VISIBLE
                else
                    View.GONE

            allUnmuteSpeakerButton.visibility =
                if (PermissionUtil.hasPermission(allowedOptions, "unmuteAllSpeakerEnable"))
                    View.VISIBLE
                else
                    View.GONE

            allMuteMicButton.visibility =
                if (PermissionUtil.hasPermission(allowedOptions, "muteAllEnable"))
                    View.VISIBLE
                else
                    View.GONE
            // Shown only after every visibility is set, so the first frame already reflects the
            // permissions.
            super.showView(rootView)
        } catch (e: Exception) {
            Logger.debug("show dialog error: $e")
        }
    }

    /**
     * 设置允许自己开启视频开关状态
     */
    override fun setTurnOnVideoSelfChecked(level: Boolean) {
        // Setting a changed value fires the listener above, which sends the inverted value, so
        // checked sends turnOnVideoSelfEnabled = false.
        turnOnSelfVideoSwitch.isChecked = level
    }

    /**
     * 设置共享开关状态
     */
    override fun setShareChecked(level: Boolean) {
        // Fires the shareOption listener when the state changes, like the other checked-change
        // switches.
        shareSwitch.isChecked = level
    }

    /**
     * 设置允许自己取消静音开关状态
     */
    override fun setUnmuteSelfChecked(level: Boolean) {
        // A changed value echoes to the presenter as unmuteSelfEnabled with the opposite value.
        unmuteSelfSwitch.isChecked = level
    }

    /**
     * Unlike the other setters, this never reaches the presenter, because the waiting room switch
     * has only a click listener.
     */
    override fun setWaitingRoomChecked(level: Boolean) {
        waitingRoomSwitch.isChecked = level
    }

    override fun setChangeNameSelfChecked(level: Boolean) {
        changeNameSwitch.isChecked = level
    }

    override fun setLockedChecked(level: Boolean) {
        lockMeetingSwitch.isChecked = level
    }

    override fun setAutoMuteChecked(level: Boolean) {
        // A changed value fires the autoMuteType listener with the new state.
        autoMuteSwitch.isChecked = level
    }

    override fun setWhiteBoardChecked(switchEnableLevel: Boolean) {
        whiteboardSwitch.isChecked = switchEnableLevel
    }

}
