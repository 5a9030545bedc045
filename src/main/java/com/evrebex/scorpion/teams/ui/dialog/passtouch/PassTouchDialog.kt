/*
 * Wraps a TouchForwardDialog that fills the screen and, once shown, watches the app's foreground
 * state so the dialog closes itself when the app goes to the background. Subclasses build a view
 * and pass it to show, which configures the window, shows the dialog, sets
 * DialogStore.floatPromptShown and installs a PassTouchDismissListener that clears that flag and
 * runs onDismissCallback. setCancelable must be called before show, because the value is only
 * copied to the dialog there. dismiss disposes the foreground subscription before closing the
 * dialog.
 */
package com.evrebex.scorpion.teams.ui.dialog.passtouch

import android.app.Activity
import android.content.Context
import android.view.View
import android.view.WindowManager
import com.evrebex.scorpion.teams.R
import com.evrebex.scorpion.teams.dagger.meeting.data.DialogStore
import com.evrebex.scorpion.teams.base.MeetingGraph
import com.synevel.logger.Logger
import io.reactivex.disposables.Disposable

/**
 * [PassTouchDialog] 是一个透传手势到Activity下层的基础弹框
 */
open class PassTouchDialog(private val context: Context, isSystem: Boolean = false) {
    // 底层Dialog的弹框
    private val dialog = TouchForwardDialog(context, R.style.PassTouchDialogStyle)

    // 前后台切换的订阅，切到后台时关闭弹框
    private var subscription: Disposable? = null

    // 当前弹框是否可以取消
    private var cancelable: Boolean = true

    // 取消回调
    internal var onDismissCallback: (() -> Unit)? = null

    init {
        // With isSystem true the window gets TYPE_BASE_APPLICATION, otherwise
        // LAST_APPLICATION_WINDOW; a null window keeps the dialog's default type.
        dialog.window?.run {
            this.setType(if (isSystem) WindowManager.LayoutParams.TYPE_BASE_APPLICATION else WindowManager.LayoutParams.LAST_APPLICATION_WINDOW)
        }
    }

    /**
     * Only stores the value; it reaches the underlying dialog on the next show call.
     */
    fun setCancelable(cancelable: Boolean) {
        this.cancelable = cancelable
    }

    fun isShowing(): Boolean {
        return dialog.isShowing
    }

    /**
     * Each call sets the content view again, so repeated calls reuse the same dialog with the
     * latest view.
     */
    protected fun show(view: View) {
        dialog.setContentView(view)
        dialog.window?.let { window ->
            window.attributes = window.attributes.apply {
                width = WindowManager.LayoutParams.MATCH_PARENT
                height = WindowManager.LayoutParams.MATCH_PARENT
                softInputMode = WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN
                windowAnimations = R.style.DialogAnimation // Set default animation
            }
            window.decorView.setPadding(0, 0, 0, 0)
            dialog.setCancelable(cancelable)
            // 显示前设为不可获取焦点，显示后再清除
            window.setFlags(
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
            )
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION)
            dialog.show()
            // Set only after show returns; PassTouchDismissListener resets it to false when the
            // dialog is dismissed.
            DialogStore.floatPromptShown = true
            // Apply system UI visibility to the dialog's window
            (context as? Activity)?.let { activity ->
                window.decorView.systemUiVisibility =
                    activity.window.decorView.systemUiVisibility
            }
            window.clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE)
            dialog.setOnDismissListener(PassTouchDismissListener(this))
        }
        lastShowTime = System.currentTimeMillis()
        // Disposing first keeps repeated show calls from stacking several foreground subscribers
        // that would each call dismiss.
        subscription?.dispose()
        // If appComponent or contextModule is null, subscription stays null and the dialog is not
        // closed automatically on going to the background.
        subscription = MeetingGraph.appComponent?.contextModule?.foregroundChanges()?.subscribe {
            if (!it) {
                dismiss()
            }
        }
    }

    private var lastShowTime: Long = 0

    /**
     * Any exception thrown while closing the dialog is logged and swallowed, so callers never see
     * it.
     */
    open fun dismiss() {
        subscription?.dispose()
        try {
            dialog.dismiss()
        } catch (e: Exception) {
            Logger.error("ignore dismiss dialog error: $e")
        }
    }
}
