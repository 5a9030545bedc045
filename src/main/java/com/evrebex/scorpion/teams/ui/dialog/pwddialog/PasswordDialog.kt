package com.evrebex.scorpion.teams.ui.dialog.pwddialog

import android.app.Activity
import android.content.Context
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.constraintlayout.widget.ConstraintLayout
import com.evrebex.scorpion.teams.R
import com.evrebex.scorpion.teams.dagger.meeting.data.DialogStore
import com.evrebex.scorpion.teams.base.MeetingGraph
import com.evrebex.scorpion.teams.ui.MeetingActivity
import com.evrebex.scorpion.teams.ui.dialog.customdialog.BaseDialog
import com.evrebex.scorpion.teams.util.DimensionUtils
import com.evrebex.scorpion.teams.util.KeyboardUtils
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.functions.Consumer

/**
 * Password prompt that cannot be cancelled. Confirm works only for non-blank input, and it closes
 * itself when the store emits UNSPECIFIED, CLOSE_ON_STATE_CHANGE or its own type.
 */
class PasswordDialog(
    context: Context,
    private val type: DialogStore.DialogType,
    onConfirmCallback: (String) -> Unit,
    onCancelCallback: () -> Unit
) : BaseDialog(context, false, true, 0f) {

    private var disposables: CompositeDisposable? = null

    private val contentView: View =
        if (context is Activity && context !is MeetingActivity) {
            LayoutInflater.from(context).inflate(R.layout.dialog_pwd_apply_host_main, null)
        } else {
            LayoutInflater.from(context).inflate(R.layout.dialog_pwd_apply_host, null)
        }

    internal val passwordInput: EditText =
        contentView.findViewById<EditText>(R.id.editText).apply {
            requestFocus()
        }

    private val clearIcon: AppCompatImageView = contentView.findViewById<AppCompatImageView>(R.id.ivClean)
    private val confirmButton: TextView = contentView.findViewById<TextView>(R.id.confirmBtn)

    init {
        // The watcher is not attached yet, so the initial button state is set directly.
        updateButtonState()
        passwordInput.setSelection(passwordInput.length())
        passwordInput.addTextChangedListener(PasswordTextWatcher(this))
        contentView.findViewById<TextView>(R.id.cancelBtn).setOnClickListener(ConfirmClickListener(this, onCancelCallback))
        confirmButton.setOnClickListener(ConfirmPasswordClickListener(this, onConfirmCallback))
        clearIcon.setOnClickListener(ClearClickListener(this))
        contentView.findViewById<FrameLayout>(R.id.container).setOnClickListener(FocusClearClickListener(this))
        contentView.findViewById<ConstraintLayout>(R.id.content).setOnClickListener(NoOpClickListener)
        val eyeIcon = contentView.findViewById<AppCompatImageView>(R.id.ivSee)
        eyeIcon.setOnClickListener(VisibilityToggleListener(this, eyeIcon))
        setCancelable(false)

        KeyboardUtils.hideKeyboard(passwordInput)
    }
    internal fun refreshState() {
        updateButtonState()
    }
    private fun updateButtonState() {
        // Whitespace-only input counts as empty, so confirm stays disabled at 0.6 alpha.
        if (passwordInput.text.toString().trim().isNotEmpty()) {
            confirmButton.alpha = 1f
            confirmButton.isEnabled = true
            passwordInput.gravity = Gravity.CENTER
            clearIcon.visibility = View.VISIBLE
        } else {
            confirmButton.alpha = 0.6f
            confirmButton.isEnabled = false
            passwordInput.gravity = Gravity.START or Gravity.CENTER_VERTICAL
            clearIcon.visibility = View.GONE
        }
        // Keeps the caret at the end after the gravity change.
        passwordInput.setSelection(passwordInput.length())
    }

    override fun onHide() {
        // Restores the full height that onKeyboardHeightChanged reduced.
        val layoutParams = contentView.layoutParams
        layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT
        contentView.layoutParams = layoutParams
        super.onHide()
    }
    internal var passwordVisible = false

    /**
     * 关闭弹框并停止监听关闭事件
     */
    fun close() {
        // Dismisses, then disposes the store subscription, so later emissions cannot close it
        // again.
        super.dismiss()
        disposables?.dispose()
        disposables = null
    }

    fun showPasswordPrompt() {
        MeetingGraph.meetingComponent?.getSharedStore()?.let { dialogStore ->
            disposables?.dispose()
            disposables = CompositeDisposable().apply {
                add(
                    dialogStore
                        .dialog
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(
                            Consumer { closeType ->
                                if (closeType == DialogStore.DialogType.UNSPECIFIED ||
                                    closeType == DialogStore.DialogType.CLOSE_ON_STATE_CHANGE ||
                                    closeType == type
                                ) {
                                    close()
                                }
                            }
                        )
                )
            }
        }
        showView(contentView)
        passwordInput.requestFocus()
        passwordInput.postDelayed(ShowKeyboardRunnable(this), 50)
    }

    override fun onKeyboardHeightChanged(height: Int) {
        val params = contentView.layoutParams
        // Fits the content above the keyboard, e.g. a 1080 screen with a 400 keyboard gives 680.
        params.height = DimensionUtils.getScreenHeight(context) - height
        contentView.layoutParams = params
        super.onKeyboardHeightChanged(height)
    }

    override fun dismiss() {
        // Hides the keyboard before the base dismiss runs.
        KeyboardUtils.hideKeyboard(passwordInput)
        super.dismiss()
    }
}
