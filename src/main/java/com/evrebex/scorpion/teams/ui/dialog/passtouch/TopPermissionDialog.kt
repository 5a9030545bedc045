/*
 * Builds a non-cancelable, full-screen prompt with a title, subtitle and logo, plus an optional
 * second row, and shows it through PassTouchDialog. The layout depends on the context: an Activity
 * other than MeetingActivity gets dialog_top_permission_main, and any other context gets
 * dialog_top_permission. showIfHidden shows the dialog only when it is not already showing and
 * logs any failure; dismissNow closes it through the base dismiss.
 */
package com.evrebex.scorpion.teams.ui.dialog.passtouch

import android.app.Activity
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.core.content.ContextCompat
import com.evrebex.scorpion.teams.R
import com.evrebex.scorpion.teams.ui.MeetingActivity
import com.synevel.logger.Logger

/**
 * 顶部弹框
 */
class TopPermissionDialog(
    context: Context,
    topTitle: String,
    topSubText: String,
    topTitle2: String,
    topSubText2: String,
    logoRes: Int,
    logoRes2: Int,
    showBg: Boolean
) : PassTouchDialog(context) {

    private val viewRoot: View =
        if (context is Activity && context !is MeetingActivity) {
            LayoutInflater.from(context).inflate(R.layout.dialog_top_permission_main, null)
        } else {
            LayoutInflater.from(context).inflate(R.layout.dialog_top_permission, null)
        }

    init {
        viewRoot.findViewById<TextView>(R.id.topTitle).text = topTitle
        viewRoot.findViewById<TextView>(R.id.topSubText).text = topSubText
        viewRoot.findViewById<AppCompatImageView>(R.id.logo).background =
            ContextCompat.getDrawable(context, logoRes)
        setBackgroundVisible(showBg)
        val tvTitle = viewRoot.findViewById<TextView>(R.id.topTitle2)
        val tvSubText = viewRoot.findViewById<TextView>(R.id.topSubText2)
        val logo = viewRoot.findViewById<AppCompatImageView>(R.id.logo2)
        // The second row needs both strings; for example, topTitle2 "A" with topSubText2 "" hides
        // both texts, and logo2 then keeps the visibility the layout gives it.
        if (topTitle2.isNotEmpty() && topSubText2.isNotEmpty()) {
            tvTitle.visibility = View.VISIBLE
            tvSubText.visibility = View.VISIBLE
            tvTitle.text = topTitle2

            tvSubText.text = topSubText2
            // A logoRes2 of 0 or less hides the second logo even when the second texts are shown.
            if (logoRes2 > 0) {
                logo.visibility = View.VISIBLE
                logo.background =
                    ContextCompat.getDrawable(context, logoRes2)
            } else {
                logo.visibility = View.GONE
            }
        } else {
            tvTitle.visibility = View.GONE
            tvSubText.visibility = View.GONE
        }
        // Applied here, before any show, so the base show copies false to the dialog and the back
        // key does not close it.
        setCancelable(false)
    }

    fun setBackgroundVisible(visible: Boolean) {
        val bgView = viewRoot.findViewById<View>(R.id.bg)
        bgView.visibility = if (visible) View.VISIBLE else View.GONE
    }

    fun dismissNow() {
        super.dismiss()
    }

    /**
     * A failed show is only logged, so the dialog stays hidden and a later call can try again.
     */
    fun showIfHidden() {
        if (!isShowing()) {
            try {
                show(viewRoot)
            } catch (e: Exception) {
                Logger.error("show dialog error: $e")
            }
        }
    }
}
