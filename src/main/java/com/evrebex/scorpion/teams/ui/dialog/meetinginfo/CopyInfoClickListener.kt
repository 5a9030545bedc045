/*
 * Gathers meeting details from the info sheet's presenter, its displayed text views and its url
 * and gateway fields. It builds invitation text through ShareTextFactory, copies it to the
 * clipboard, shows a centered toast and schedules a statistics event.
 */
package com.evrebex.scorpion.teams.ui.dialog.meetinginfo

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.evrebex.scorpion.teams.R
import com.evrebex.scorpion.teams.module.statistics.FridayStatisticsModule
import com.evrebex.scorpion.teams.ui.gravity.ToastManager
import com.evrebex.scorpion.teams.ui.share.ShareInfo
import com.evrebex.scorpion.teams.ui.share.ShareTextFactory
import com.evrebex.scorpion.teams.util.StoragePaths

internal class CopyInfoClickListener(
    private val dialog: MeetingInfoSheet,
    private val context: Context
) : View.OnClickListener {

    override fun onClick(v: View?) {
        //获取各字段信息
        val userName = dialog.presenter.getUserName()
        // Topic and number come from the displayed text, so the number carries whatever formatting
        // setMeetingNumber applied; !! throws if the layout lacks these ids.
        val meetingTopic = dialog.findViewById<TextView>(R.id.meetingTitle)!!.text.toString()
        val address = dialog.presenter.getAddress()
        val scheduleTime = dialog.presenter.getScheduleTime()
        val meetingNumber = dialog.findViewById<TextView>(R.id.infoMeetingNumber)!!.text.toString()
        // The password is included only while its row is visible; setPassword hides the row for an
        // empty password, so that case yields an empty string here.
        val password =
            if (dialog.findViewById<LinearLayout>(R.id.meetingPasswordLayout)!!.visibility == View.VISIBLE)
                dialog.findViewById<TextView>(R.id.infoMeetingPassword)!!.text.toString()
            else
                ""
        val url = dialog.url
        val meetingGateway = dialog.gateways

        //使用分享类进行信息加工
        val message = ShareTextFactory.buildInviteText(
            context, ShareInfo(
                userName,
                meetingTopic,
                address,
                scheduleTime,
                meetingNumber,
                password,
                url,
                meetingGateway,
                !StoragePaths.isStandard()
            )
        )
        //复制文本
        val cmb = context.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager?
        val clipData = ClipData.newPlainText("FenraNor", message)
        // If the clipboard service is null, nothing is copied, yet the toast and the statistics
        // event still run.
        cmb?.setPrimaryClip(clipData)
        //给出复制成功的提示
        val toastText = context.getString(R.string.toast_copy_info)
        ToastManager.show(context, toastText, ToastManager.ToastPosition.CENTER)
        //数据上报
        FridayStatisticsModule.scheduleEvent(
"mob_inMeeting_information_copy")
    }
}
