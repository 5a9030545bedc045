package com.evrebex.scorpion.teams.ui.gravity

import android.annotation.SuppressLint
import android.content.Context
import android.widget.Toast
import com.evrebex.scorpion.teams.dagger.meeting.data.DialogStore
import io.reactivex.android.schedulers.AndroidSchedulers
import java.util.Timer

/**
 * Toast manager.
 *
 */
object ToastManager {
    /**
     * Stays set after the toast disappears, so ToastRunnable judges whether it is still visible
     * from createTime plus duration.
     */
    internal var current: MyToast? = null

    /**
     * Show toast at given position. If there is already a toast in progress, it
     * will be cancelled and override.
     *
     * @param context Context of toast.
     * @param msg Toast message.
     * @param position Toast position.
     * @param level If a toast with a higher level is still showing, the current request is discarded. Otherwise the previous toast is cancelled.
     */
    fun show(context: Context, msg: String, position: ToastPosition, level: Int = 0) {
        postToast(context, msg, position, duration = Toast.LENGTH_SHORT, priority = level)
    }

    /**
     * Periodically schedule toast.
     *
     * @param context Context.
     * @param msg Toast message.
     * @param position Toast position.
     * @param period Toast period.
     * @return ScheduledToast object.
     */
    fun showTimed(
        context: Context,
        msg: String,
        position: ToastPosition = ToastPosition.CENTER,
        period: Long = 10000L,
        priority: Int = 0,
    ): ScheduledToast {
        val scheduledToast = ScheduledToast(
            context,
            msg,
            position,
            kind = Toast.LENGTH_SHORT,
            period,
            priority,
        )
        scheduledToast.start()
        return scheduledToast
    }

    /**
     * The Disposable from scheduleDirect is not kept, so a posted toast cannot be withdrawn.
     */
    @SuppressLint("CheckResult")
    internal fun postToast(
        context: Context,
        msg: String,
        position: ToastPosition,
        duration: Int,
        priority: Int,
    ) {
        // Requests made while a dialog is showing are dropped, not queued; a scheduled toast tries
        // again on its next period.
        if (DialogStore.isDialogShowing()) {
            return
        }
        // Toast must be built on the main thread, which also lets timer threads call this.
        AndroidSchedulers.mainThread().scheduleDirect(
            ToastRunnable(
                priority,
                context,
                msg,
                position,
                duration,
            ),
        )
    }

    /**
     * Cancel current displaying toast.
     */
    fun cancel() {
        // Clearing current lets the next request show whatever its level.
        current?.toast?.cancel()
        current = null
    }

    /**
     * A toast that is shown repeatedly on a timer.
     *
     * @property context Context
     * @property message Toast message.
     * @property position Toast position.
     * @property kind Toast duration.
     * @property period Interval between shows, in milliseconds.
     * @property priority Level of each shown toast.
     */
    class ScheduledToast(
        val context: Context,
        val message: String,
        val position: ToastPosition,
        val kind: Int,
        private val period: Long,
        val priority: Int,
    ) {
        /**
         * Each ScheduledToast owns one timer thread until cancel(); a cancelled Timer throws if
         * scheduled again, so start() cannot follow cancel().
         */
        private val timer = Timer()

        /**
         * Cancel the ScheduledToast.
         */
        fun cancel() {
            timer.cancel()
        }

        /**
         * Start scheduled task.
         */
        fun start() {
            // Delay 0 shows the first toast at once, then every period ms; the default 10000
            // repeats every ten seconds.
            timer.schedule(ToastTimerTask(this), 0, period)
        }
    }

    /**
     * MyToast data class.
     *
     * @property toast The shown toast.
     * @property createTime Time the toast was shown, in milliseconds.
     * @property duration How long the toast is displayed, in milliseconds.
     * @property level Level of the toast.
     */
    data class MyToast(
        val toast: Toast,
        val createTime: Long,
        val duration: Int,
        val level: Int,
    )

    /**
     * ToastPosition enumeration: BOTTOM, CENTER, TOP.
     */
    enum class ToastPosition {
        BOTTOM,
        CENTER,
        TOP,
    }
}
