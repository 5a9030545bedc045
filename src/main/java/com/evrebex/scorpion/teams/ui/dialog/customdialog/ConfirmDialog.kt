/*
 * Builds a one-button dialog with an optional title, plain or HTML body text and a confirm button,
 * and ties how long it stays open to the shared store's dialog stream. The constructor inflates a
 * layout chosen by the kind of context and fills in the views. show first closes any earlier
 * showing, then subscribes to the stream so that outside events can close the dialog, and then
 * displays the view. close dismisses the dialog and disposes that subscription, so each show and
 * close pair owns one subscription.
 */
package com.evrebex.scorpion.teams.ui.dialog.customdialog

import android.app.Activity
import android.content.Context
import android.text.Html
import android.text.method.LinkMovementMethod
import android.text.method.ScrollingMovementMethod
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import com.evrebex.scorpion.teams.R
import com.evrebex.scorpion.teams.base.MeetingGraph
import com.evrebex.scorpion.teams.dagger.meeting.data.DialogStore
import com.evrebex.scorpion.teams.dagger.meeting.data.DialogStore.DialogType
import com.evrebex.scorpion.teams.dagger.meeting.data.DialogStore.MeetingFlags
import com.evrebex.scorpion.teams.ui.MeetingActivity
import com.synevel.logger.Logger
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable

class ConfirmDialog(context: Context,
                    title: String,
                    subText: String,
                    subHtml: Boolean,
                    confirmButtonText: String,
                    type: DialogType,
                    onConfirmCallback: () -> Unit) : BaseDialog(context) {
    private val view: View
    /**
     * Holds the store subscription made by show, and is null whenever the dialog has been closed.
     */
    private var disposables: CompositeDisposable? = null

    init {
        // The MeetingActivity branch is tested before the generic Activity branch, so a context
        // matching both gets the meeting layout, and a context that is not an activity also falls
        // back to it.
        view = when {
            (context is MeetingActivity) -> {
                LayoutInflater.from(context).inflate(R.layout.dialog_one_button_with_title, null)
            }
            (context is Activity) -> {
                LayoutInflater.from(context).inflate(R.layout.dialog_one_button_with_title_main, null)
            }
            else -> {
                LayoutInflater.from(context).inflate(R.layout.dialog_one_button_with_title, null)
            }
        }

        // An empty title hides the title view instead of leaving a blank line.
        if (title.isEmpty()) {
            view.findViewById<TextView>(R.id.title).visibility = View.GONE
        } else {
            view.findViewById<TextView>(R.id.title).text = title
        }
        val subHtmlTextView = view.findViewById<TextView>(R.id.subHtmlText)
        val subTextView = view.findViewById<TextView>(R.id.subText)
        // Only one of the two body views stays visible; when subHtml is true the text is parsed as
        // HTML and its links respond to taps.
        if (subHtml) {
            subHtmlTextView.text = Html.fromHtml(subText, null, null)
            subHtmlTextView.movementMethod = ScrollingMovementMethod.getInstance()
            subHtmlTextView.movementMethod = LinkMovementMethod.getInstance()
            subHtmlTextView.visibility = View.VISIBLE
            subTextView.visibility = View.GONE
        } else {
            subTextView.text = subText
            subHtmlTextView.visibility = View.GONE
            subTextView.visibility = View.VISIBLE
        }

        val confirmButton = view.findViewById<TextView>(R.id.confirmBtn)
        // An empty confirmButtonText keeps the button text from the layout.
        if (confirmButtonText.isNotEmpty()) confirmButton.text = confirmButtonText
        confirmButton.setOnClickListener(ActionClickListener(this, onConfirmCallback))

        setCancelable(false)


    }

    fun close() {
        super.dismiss()
        disposables?.dispose()
        disposables = null
    }
        fun show() {
            // Closing first disposes any subscription left by an earlier show, so repeated calls
            // do not stack subscribers.
            this.close()
            MeetingGraph.meetingComponent?.run {
                getSharedStore()?.run {
                    disposables?.dispose()
                    disposables = CompositeDisposable()
                    disposables?.add(dialog.observeOn(AndroidSchedulers.mainThread()).subscribe {

                        // UNSPECIFIED closes the dialog only while MeetingFlags.isDialogOpen is
                        // false, but RISK_CONTROL below closes it whatever the flag says.
                        if(!MeetingFlags.isDialogOpen) {
                            if (it == DialogType.UNSPECIFIED) {
                                this@ConfirmDialog.close()
                            }
                        }

                        if (it == DialogStore.DialogType.RISK_CONTROL) {
                            this@ConfirmDialog.close()
                        }
                    })
                }
            }

            // A failed show is only logged, and the subscription made above stays until
            // close runs.
            try {
                showView(view)
            } catch (ex: Exception) {
                Logger.debug("show dialog error: $ex")
            }


        }

    }
