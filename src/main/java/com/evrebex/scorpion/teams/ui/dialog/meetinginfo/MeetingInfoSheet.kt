/*
 * Bottom sheet that shows meeting details and serves as the MeetingInfoView its presenter writes
 * to. The constructor inflates the layout, attaches the sheet to the presenter, and wires the copy
 * listeners and dismiss listener. show then asks the presenter to bind data, which comes back
 * through the setters. Url and gateways are only stored for CopyInfoClickListener, not displayed,
 * and attachView in init paired with destroy on dismiss bounds the presenter's use by this sheet.
 */
package com.evrebex.scorpion.teams.ui.dialog.meetinginfo

import android.content.Context
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.evrebex.scorpion.teams.R
import com.evrebex.scorpion.teams.dagger.meeting.data.MeetingGateway
import com.evrebex.scorpion.teams.util.StringUtils
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog

class MeetingInfoSheet(context: Context, meetingInfoSheetPresenter: MeetingInfoSheetPresenter) : BottomSheetDialog(context, R.style.AppBottomSheetDialogTheme),
    MeetingInfoView {

    internal val presenter = meetingInfoSheetPresenter
    internal var url = ""
    /**
     * Starts empty; CopyInfoClickListener passes it as is until setGateways replaces it.
     */
    internal var gateways = ArrayList<MeetingGateway>()

    init {
        window?.setType(1)
        val view = layoutInflater.inflate(R.layout.dialog_bottom_meeting_info, null)
        setContentView(view)
        // BottomSheetBehavior.from needs the view carrying the behavior, which in a
        // BottomSheetDialog is the content's parent, not the inflated view.
        val parent = view.parent as View
        val behavior = BottomSheetBehavior.from(parent)
        // With collapsed skipped, hiding goes straight from expanded to hidden.
        behavior.setSkipCollapsed(true)
        setOnShowListener(
            BottomSheetShowListener(
                behavior,
                view
            )
        )
        // Must happen before show, since show calls presenter.bindMeetingInfo.
        presenter.attachView(this)
        setOnDismissListener(
            DismissListener(
                this
            )
        )
        // findViewById only finds these after setContentView; !! throws if the layout lacks the
        // id.
        findViewById<Button>(R.id.copyInfoBtn)!!.setOnClickListener(
            CopyInfoClickListener(
                this,
                context
            )
        )
        findViewById<LinearLayout>(R.id.infoMeetingNumberLayout)!!.setOnClickListener(
            CopyNumberClickListener(this, context)
        )
    }

    companion object {}

    override fun setMeetingNumber(meetingNumber: String) {
        // Both copy listeners read this formatted text rather than the raw number.
        findViewById<TextView>(R.id.infoMeetingNumber)!!.text = StringUtils.insertSpaces(meetingNumber)
    }

    override fun show() {
        // super.show runs first, so the presenter's setters update a dialog that is already
        // showing.
        super.show()
        presenter.bindMeetingInfo()
    }

    override fun setSignalStrength(signalStrength: Int) {
        // 0 maps to break, 1 to bad, 2 and 3 to good; any other value, e.g. 5 or -1, gets the
        // level-3 icon and the good text.
        when (signalStrength) {
            0 -> {
                findViewById<ImageView>(R.id.signalIcon)!!.setImageResource(R.drawable.ic_signal_0)
                findViewById<TextView>(R.id.signalText)!!.text = context.getString(R.string.signal_break)
            }
            1 -> {
                findViewById<ImageView>(R.id.signalIcon)!!.setImageResource(R.drawable.ic_signal_1)
                findViewById<TextView>(R.id.signalText)!!.text = context.getString(R.string.signal_bad)
            }
            2 -> {
                findViewById<ImageView>(R.id.signalIcon)!!.setImageResource(R.drawable.ic_signal_2)
                findViewById<TextView>(R.id.signalText)!!.text = context.getString(R.string.signal_good)
            }
            3 -> {
                findViewById<ImageView>(R.id.signalIcon)!!.setImageResource(R.drawable.ic_signal_3)
                findViewById<TextView>(R.id.signalText)!!.text = context.getString(R.string.signal_good)
            }
            else -> {
                findViewById<ImageView>(R.id.signalIcon)!!.setImageResource(R.drawable.ic_signal_3)
                findViewById<TextView>(R.id.signalText)!!.text = context.getString(R.string.signal_good)
            }
        }
    }

    override fun setLockVisible(lockVisible: Boolean) {
        findViewById<ImageView>(R.id.meetingLockIcon)!!.visibility = if (lockVisible) View.VISIBLE else View.GONE
    }

    override fun setPassword(password: String) {
        // An empty password hides the row but leaves the old text in place; CopyInfoClickListener
        // checks visibility, so it sends an empty password.
        if (password.isEmpty()) {
            findViewById<LinearLayout>(R.id.meetingPasswordLayout)!!.visibility = View.GONE
        } else {
            findViewById<TextView>(R.id.infoMeetingPassword)!!.text = password
            findViewById<LinearLayout>(R.id.meetingPasswordLayout)!!.visibility = View.VISIBLE
        }
    }

    override fun setTopic(topic: String) {
        findViewById<TextView>(R.id.meetingTitle)!!.text = topic
    }

    override fun setUrl(url: String) {
        if(url != this.url){
            this.url = url
        }
    }

    override fun setGateways(gateways: ArrayList<MeetingGateway>) {
        // Keeps the caller's list reference, so later changes to that list are seen here.
        this.gateways = gateways
    }
}
