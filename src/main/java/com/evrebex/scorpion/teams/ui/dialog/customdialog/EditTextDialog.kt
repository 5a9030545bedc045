/*
 * Shows a text-entry dialog with cancel and confirm buttons. One layout is used for
 * MeetingActivity or a non-Activity context, and another for any other Activity. The init block
 * wires the views to listeners that call back into this class, and updateConfirmButton keeps
 * confirm enabled only for non-blank text. show subscribes to the shared store's dialog stream so
 * that certain types close the dialog. It then shows with keyboard adjustment, so BaseDialog's
 * keyboard listener resizes the content through onKeyboardHeightChanged and onHide. close and
 * dismiss both release that store subscription.
 */
package com.evrebex.scorpion.teams.ui.dialog.customdialog

import android.app.Activity
import android.content.Context
import android.text.InputFilter
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.evrebex.scorpion.teams.R
import com.evrebex.scorpion.teams.dagger.meeting.data.DialogStore
import com.evrebex.scorpion.teams.base.MeetingGraph
import com.evrebex.scorpion.teams.ui.MeetingActivity
import com.evrebex.scorpion.teams.util.DimensionUtils
import com.evrebex.scorpion.teams.util.KeyboardUtils
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable

class EditTextDialog(
    context: Context,
    title: String,
    hintText: String,
    subText: String,
    private val type: DialogStore.DialogType,
    onConfirmCallback: (String) -> Unit,
    onCancelCallback: () -> Unit,
    maxLength: Int) : BaseDialog(context, keyboardAdjust = true) {

    private val contentView: View
    /**
     * Created in show and disposed and nulled in close or dismiss.
     */
    private var subscriptions: CompositeDisposable? = null

    /**
     * Internal so that ShowKeyboardTask can reach it.
     */
    internal lateinit var editText: EditText
    private lateinit var clearButton: ImageView
    private lateinit var confirmButton: TextView

    init {
        val activity = context as? Activity
        // The safe cast yields null for a context that is not an Activity, and such a context also
        // gets the first layout.
        contentView = if (activity is MeetingActivity || activity == null) {
            LayoutInflater.from(context)
                .inflate(R.layout.dialog_two_button_one_edittext, null)
        } else {
            LayoutInflater.from(context)
                .inflate(R.layout.dialog_two_button_one_edittext_main, null)
        }
        contentView.findViewById<TextView>(R.id.title).text = title
        editText = contentView.findViewById(R.id.editText)
        clearButton = contentView.findViewById(R.id.ivClean)
        confirmButton = contentView.findViewById(R.id.confirmBtn)
        editText.hint = hintText
        editText.setText(subText)
        editText.requestFocus()
        // Runs before the text watcher is attached, so the state for the prefilled subText is set
        // here once.
        updateConfirmButton()
        // A maxLength of zero or less leaves the field without a length limit. The filter is
        // installed after setText, so it limits later edits but does not cut a longer subText that
        // is already in the field.
        if (maxLength > 0) {
            editText.filters = arrayOf(InputFilter.LengthFilter(maxLength))
        }
        editText.setSelection(editText.length())
        editText.addTextChangedListener(SearchTextWatcher(this))
        contentView.findViewById<TextView>(R.id.cancelBtn)
            .setOnClickListener(ConfirmClickListener(this, onCancelCallback))
        confirmButton.setOnClickListener(ConfirmEditListener(this, onConfirmCallback))
        contentView.findViewById<FrameLayout>(R.id.container)
            .setOnClickListener(ClearFocusClickListener(this))
        contentView.findViewById<ConstraintLayout>(R.id.content)
            .setOnClickListener(NoOpClickListener) // 防止点击穿透父布局（container）
        clearButton.setOnClickListener(ClearTextClickListener(this))
        // Because the dialog is not cancelable, a BACK press in DialogKeyListener runs the dismiss
        // callback without dismissing the dialog.
        setCancelable(false)
        KeyboardUtils.hideKeyboard(editText)
    }

    // 输入内容去除空白后非空时才可确认，并显示清除按钮
    internal fun updateConfirmButton() {
        val text = editText.text.toString()
        // For example, "  " trims to empty, so confirm drops to alpha 0.6 and is disabled, and the
        // clear button is hidden.
        if (text.trim().isNotEmpty()) {
            confirmButton.alpha = 1f
            confirmButton.isEnabled = true
            clearButton.visibility = View.VISIBLE
        } else {
            confirmButton.alpha = 0.6f
            confirmButton.isEnabled = false
            clearButton.visibility = View.GONE
        }
    }

    /**
     * Puts the content back to full height when the keyboard hides, undoing the reduction made in
     * onKeyboardHeightChanged.
     */
    override fun onHide() {
        val layoutParams = contentView.layoutParams
        layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT
        contentView.layoutParams = layoutParams
        super.onHide()
    }

    /**
     * Calls BaseDialog.dismiss directly, so unlike dismiss it does not hide the keyboard first.
     */
    fun close() {
        super.dismiss()
        subscriptions?.dispose()
        subscriptions = null
    }

    fun show() {
        // Does nothing while any dialog that uses the shared flag is open.
        if (DialogStore.MeetingFlags.isDialogOpen) {
            return
        }
        MeetingGraph.meetingComponent?.getSharedStore()?.run {
            subscriptions?.dispose()
            subscriptions = CompositeDisposable()
            subscriptions?.add(dialog.observeOn(AndroidSchedulers.mainThread()).subscribe {
                // Closes on UNSPECIFIED, on CLOSE_ON_STATE_CHANGE or on this dialog's own type;
                // any other type is ignored.
                if (it == DialogStore.DialogType.UNSPECIFIED || it == DialogStore.DialogType.CLOSE_ON_STATE_CHANGE || it == type) {
                    close()
                }
            })
        }
        showView(contentView)
        editText.requestFocus()
        // The keyboard request is posted to the edit text's queue with a 50 ms delay.
        editText.postDelayed(ShowKeyboardTask(this), 50L)
    }

    override fun onKeyboardHeightChanged(height: Int) {
        val layoutParams = contentView.layoutParams
        // Shrinks the content to the screen height minus the keyboard height; a 2000 px screen
        // with an 800 px keyboard leaves 1200 px.
        layoutParams.height =
            DimensionUtils.getScreenHeight(
                context
            ) - height
        contentView.layoutParams = layoutParams
        super.onKeyboardHeightChanged(height)
    }

    override fun dismiss() {
        // Hides the keyboard while the edit text is still attached, then tears down the same way
        // close does.
        KeyboardUtils.hideKeyboard(editText)
        super.dismiss()
        subscriptions?.dispose()
        subscriptions = null
    }

}
