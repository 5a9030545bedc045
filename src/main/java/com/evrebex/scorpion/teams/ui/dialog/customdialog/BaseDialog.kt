/*
 * Wraps an Android Dialog as a full-screen, dimmed window that subclasses fill by passing their
 * root view to showView. showView applies the window attributes, installs DialogKeyListener and
 * DialogDismissListener, shows the dialog, sets the shared DialogStore.MeetingFlags.isDialogOpen
 * flag and subscribes to foregroundChanges so that a false value dismisses the dialog. When
 * keyboardAdjust is set, a KeyboardVisibilityListener on the activity's decor view reports
 * keyboard changes through onKeyboardHeightChanged and onHide, and it keeps its state in the
 * internal fields here. dismiss releases the subscription and that listener before it closes the
 * window.
 */
package com.evrebex.scorpion.teams.ui.dialog.customdialog

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.view.View
import android.view.ViewTreeObserver
import android.view.WindowManager
import com.evrebex.scorpion.teams.R
import com.evrebex.scorpion.teams.dagger.meeting.data.DialogStore
import com.evrebex.scorpion.teams.base.MeetingGraph
import com.synevel.logger.Logger
import io.reactivex.disposables.Disposable

open class BaseDialog(
    val context: Context,
    baseWindow: Boolean = false,
    private val keyboardAdjust: Boolean = false,
    private val dimAmount: Float = 0.7f
) {
    private val dialog: Dialog = Dialog(context, R.style.DialogStyle)
    /**
     * Read by DialogKeyListener through isCancelable. It reaches the real Dialog only inside
     * showView, so set it before showing.
     */
    private var cancelable: Boolean = true
    internal var dismissCallback: (() -> Unit)? = null
    /**
     * Set by showView. DialogKeyListener ignores BACK presses that arrive within 500 ms of this
     * time.
     */
    internal var lastShowTime = 0L
    internal var keyboardShown = false
    private var keyboardListener: ViewTreeObserver.OnGlobalLayoutListener? = null
    /**
     * Keyboard height in pixels, measured on the first show and reused afterwards; zero means it
     * has not been measured yet.
     */
    internal var keyboardHeight = 0
    private var subscription: Disposable? = null
    val isCancelable: Boolean
        get() = cancelable
    fun isShowing(): Boolean {
        return dialog.isShowing
    }

    fun setCancelable(cancelable: Boolean) {
        this.cancelable = cancelable
    }

    fun setDismissCallback(cb: () -> Unit) {
        this.dismissCallback = cb
    }

    /**
     * Hook that DialogKeyListener calls for every key before it applies its own BACK handling; the
     * default does nothing.
     */
    open fun onKeyEvent(di: DialogInterface?, dismissCallback: (() -> Unit)?, keyCode: Int) {}
    /**
     * Does nothing unless the context is an Activity. The instance is kept in keyboardListener so
     * that dismiss can remove the same object.
     */
    private fun addKeyboardListener() {
        val currentActivity = context
        if (currentActivity is Activity) {
            val decorView = currentActivity.window.decorView
            if (keyboardListener == null) {
                keyboardListener = KeyboardVisibilityListener(this, decorView)
            }
            decorView.viewTreeObserver.addOnGlobalLayoutListener(keyboardListener)
        }
    }

    open fun onKeyboardHeightChanged(height: Int) {}

    open fun onHide() {}

    /**
     * Disposes the foreground subscription, detaches the keyboard listener and then closes the
     * window; any exception is logged at debug level and swallowed.
     */
    open fun dismiss() {
        subscription?.dispose()
        try {
            val currentActivity = context
            if (currentActivity is Activity) {
                if (keyboardListener != null) {
                    val decorView = currentActivity.window.decorView
                    decorView.viewTreeObserver.removeOnGlobalLayoutListener(keyboardListener)
                    keyboardListener = null
                }
            }
            // Clearing the key listener first stops DialogKeyListener from handling more keys
            // while the dialog is being dismissed.
            dialog.setOnKeyListener(null)
            dialog.dismiss()
        } catch (e: Exception) {
            Logger.debug("ignore dismiss dialog error: $e")
        }
    }

    init {
        // TYPE_BASE_APPLICATION when baseWindow is set, otherwise LAST_APPLICATION_WINDOW.
        if (baseWindow) {
            dialog.window?.setType(WindowManager.LayoutParams.TYPE_BASE_APPLICATION)
        } else {
            dialog.window?.setType(WindowManager.LayoutParams.LAST_APPLICATION_WINDOW)
        }
    }


    protected fun showView(root: View) {
        dialog.setContentView(root)
        dialog.window?.run {
            val params = this.attributes
            // -1 is MATCH_PARENT, so the window fills the screen in both directions.
            params.width = -1
            params.height = -1
            params.softInputMode = WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN
            params.windowAnimations = R.style.DialogAnimation
            dialog.setOnKeyListener(DialogKeyListener(this@BaseDialog))
            attributes = params
            decorView.setPadding(0, 0, 0, 0)
            setDimAmount(dimAmount)
            dialog.setCancelable(cancelable)
            // The window is shown while FLAG_NOT_FOCUSABLE is set. The flag is cleared only after
            // the activity's systemUiVisibility has been copied onto the dialog's decor view.
            setFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE)
            addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION)
            if (keyboardAdjust) {
                addKeyboardListener()
            }
            dialog.show()
            DialogStore.MeetingFlags.isDialogOpen = true
            // Casts the context to Activity without checking, so showView requires an Activity
            // context.
            decorView.systemUiVisibility = (this@BaseDialog.context as Activity).run { window.decorView.systemUiVisibility }
            clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE)
            dialog.setOnDismissListener(DialogDismissListener(this@BaseDialog))
        }
        lastShowTime = System.currentTimeMillis()
        // Disposing the old subscription first means repeated shows keep only one subscription. If
        // appComponent is null, the dialog has no foreground-driven dismiss.
        subscription?.dispose()
        subscription = MeetingGraph.appComponent?.contextModule?.foregroundChanges()?.subscribe {
            if (!it) {
                dismiss()
            }
        }
    }
}
