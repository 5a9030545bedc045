/*
 * Shows meeting details in a drawer that opens from the right, and lets the user copy those
 * details to the clipboard. The constructor inflates the layout and attaches itself to the
 * presenter, which fills in the topic and meeting number straight away. It then wires the two copy
 * handlers. show() asks the presenter to bind its live streams before opening the drawer, and the
 * presenter sends topic, lock, signal, password, URL and gateway updates back through the
 * MeetingInfoView setters. Closing the drawer leads to close(), which dismisses the dialog and
 * disposes the presenter's subscriptions.
 */
package com.evrebex.scorpion.teams.ui.dialog.meetinginfo

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.drawerlayout.widget.DrawerLayout
import com.evrebex.scorpion.teams.R
import com.evrebex.scorpion.teams.dagger.meeting.data.MeetingGateway
import com.evrebex.scorpion.teams.module.statistics.FridayStatisticsModule
import com.evrebex.scorpion.teams.ui.dialog.customdialog.BaseDialog
import com.evrebex.scorpion.teams.ui.gravity.ToastManager
import com.evrebex.scorpion.teams.ui.share.ShareInfo
import com.evrebex.scorpion.teams.ui.share.ShareTextFactory
import com.evrebex.scorpion.teams.util.StoragePaths
import com.evrebex.scorpion.teams.util.StringUtils
import com.synevel.logger.Logger

/**
 * 右侧会议信息弹框
 */
class MeetingInfoLandscapeDialog : BaseDialog, MeetingInfoView {
    internal val presenter: MeetingInfoSheetPresenter
    private val view: View
    private val drawerLayout: DrawerLayout
    private val titleText: TextView
    private val meetingNumberText: TextView
    private val meetingNumberLayout: LinearLayout
    private val passwordLayout: LinearLayout
    private val passwordText: TextView
    private val signalIcon: ImageView
    private val signalText: TextView
    /**
     * Latest invite URL sent by the presenter. It stays empty until setUrl runs and is read only
     * when the copy button builds the share text.
     */
    private var inviteUrl: String
    /**
     * Gateway list sent by the presenter. The dialog keeps the list instance passed to setGateways
     * and hands it to ShareInfo when the user copies the details.
     */
    private var gateways: ArrayList<MeetingGateway>

    constructor(context: Context, presenter: MeetingInfoSheetPresenter) :
            super(context) {
        this.presenter = presenter

        view = LayoutInflater.from(context).inflate(R.layout.dialog_right_meeting_info, null)
        inviteUrl = ""
        gateways = arrayListOf()

        drawerLayout = view.findViewById(R.id.drawerLy)
        // However the drawer closes, for example by a swipe, close() runs, so the dialog is
        // dismissed and the presenter's subscriptions are disposed.
        drawerLayout.addDrawerListener(object : DrawerLayout.SimpleDrawerListener() {
            override fun onDrawerClosed(drawerView: View) {
                super.onDrawerClosed(drawerView)
                close()
            }
        })

        // This runs before the view fields below are assigned. attachView calls setTopic and
        // setMeetingNumber, and both look their views up through view.findViewById rather than
        // those fields, so the order works.
        presenter.attachView(this)

        titleText = view.findViewById(R.id.meetingTitle)
        meetingNumberText = view.findViewById(R.id.infoMeetingNumber)
        meetingNumberLayout = view.findViewById<LinearLayout>(R.id.infoMeetingNumberLayout)
        passwordLayout = view.findViewById<LinearLayout>(R.id.meetingPasswordLayout)
        passwordText = view.findViewById(R.id.infoMeetingPassword)
        signalIcon = view.findViewById(R.id.signalIcon)
        signalText = view.findViewById(R.id.signalText)

        view.findViewById<Button>(R.id.meetingInfoCopyBtn).setOnClickListener {
            // The share text combines what the dialog shows now with values the presenter reads at
            // click time. The meeting number is taken from the displayed text, so it keeps the
            // spacing added by StringUtils.insertSpaces. The password is included only while its
            // row is visible, and setPassword makes the row visible only for a non-empty password.
            val shareInfo = ShareInfo(
                presenter.getUserName(),  //用户昵称
                titleText.text.toString(),  //会议标题
                presenter.getAddress(),  //会议地址
                presenter.getScheduleTime(),  //会议时间
                meetingNumberText.text.toString(),  //会议号
                if (passwordLayout.visibility == View.VISIBLE) passwordText.text.toString() else "",  //显示的会议密码
                inviteUrl,  //会议URL
                gateways, StoragePaths.isStandard().not()
            )
            val content = ShareTextFactory.buildInviteText(context, shareInfo)
            // If the clipboard service comes back null, the safe call skips setting the clip, but
            // the toast and the statistics event below still fire.
            val cm = context.getSystemService(Context.CLIPBOARD_SERVICE)

            val clipData =
                ClipData.newPlainText("FenraNor", content)
            (cm as ClipboardManager?)?.setPrimaryClip(clipData)
            ToastManager.show(

                context, context.getString(R.string.toast_copy_info),
                ToastManager.ToastPosition.CENTER
            )

            // 统计点埋点
            FridayStatisticsModule.scheduleEvent("mob_inMeeting_information_copy")
        }

        // Tapping the number row copies only the meeting number, in its displayed, spaced form.
        meetingNumberLayout.setOnClickListener {
            val cm = context.getSystemService(Context.CLIPBOARD_SERVICE)
            val clipData =
                ClipData.newPlainText("FenraNor", meetingNumberText.text)
            (cm as ClipboardManager?)?.setPrimaryClip(clipData)

            ToastManager.show(

                context, context.getString(R.string.toast_copy_number),
                ToastManager.ToastPosition.CENTER
            )

            // 统计点埋点
            FridayStatisticsModule.scheduleEvent("mob_inMeeting_information_copyNumber")
        }
    }

    /**
     * Binds the presenter's streams before opening the drawer and showing the view. Any exception
     * along the way is only logged at debug level, so the caller gets no error.
     */
    fun show() {
        try {
            presenter.bindMeetingInfo()
            drawerLayout.openDrawer(Gravity.RIGHT)
            super.showView(view)
        } catch (e: Exception) {
            Logger.debug("show dialog error: $e")
        }
    }

    /**
     * Also reached from onDrawerClosed. It dismisses the dialog first and then disposes the
     * subscriptions bound by bindMeetingInfo.
     */
    fun close() {
        super.dismiss()

        presenter.destroy()
    }

    override fun setTopic(topic: String) {
        view.findViewById<TextView>(R.id.meetingTitle).text = topic
    }

    override fun setMeetingNumber(meetingNumber: String) {
        view.findViewById<TextView>(R.id.infoMeetingNumber).text =
            StringUtils.insertSpaces(meetingNumber)
    }

    override fun setLockVisible(isVisivle: Boolean) {
        view.findViewById<ImageView>(R.id.meetingLockIcon).visibility =
            if (isVisivle) View.VISIBLE else View.GONE
    }

    /**
     * Maps the level to an icon and a label. 0 gives ic_signal_0 with signal_break, 1 gives
     * ic_signal_1 with signal_bad, and 2 gives ic_signal_2 with signal_good. 3 and any other
     * value, such as 4 or -1, use ic_signal_3 with signal_good.
     */
    override fun setSignalStrength(signalStrength: Int) {
        when (signalStrength) {
            0 -> {
                signalIcon.setImageResource(R.drawable.ic_signal_0)
                signalText.text = context.getString(R.string.signal_break)
            }

            1 -> {
                signalIcon.setImageResource(R.drawable.ic_signal_1)
                signalText.text = context.getString(R.string.signal_bad)
            }

            2 -> {
                signalIcon.setImageResource(R.drawable.ic_signal_2)
                signalText.text = context.getString(R.string.signal_good)
            }

            3 -> {
                signalIcon.setImageResource(R.drawable.ic_signal_3)
                signalText.text = context.getString(R.string.signal_good)
            }

            else -> {
                signalIcon.setImageResource(R.drawable.ic_signal_3)
                signalText.text =
                    context.getString(R.string.signal_good)
            }
        }
    }

    /**
     * An empty password hides the whole row but leaves the old text in passwordText. The copy
     * handler checks the row's visibility, so that old text is not shared.
     */
    override fun setPassword(password: String) {
        if (password.isEmpty()) {
            passwordLayout.visibility = View.GONE
        } else {
            passwordText.text = password
            passwordLayout.visibility = View.VISIBLE
        }
    }

    /**
     * Replaces the stored URL only when it differs. The stored value ends up the same either way,
     * and nothing else reacts to the change.
     */
    override fun setUrl(url: String) {
        if (url != inviteUrl) {
            inviteUrl = url
        }
    }

    override fun setGateways(gateways: ArrayList<MeetingGateway>) {
        this.gateways = gateways
    }
}
