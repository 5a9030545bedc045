/*
 * Runs on the main thread once ToastManager.postToast schedules it, and decides whether the new
 * request may replace the toast recorded in ToastManager.current. A request whose level is below
 * the current toast's level is dropped while that toast's recorded lifetime has not yet passed.
 * Otherwise the old toast is cancelled, a toast is built from the custom layout and positioned by
 * the requested position, and it becomes the new current entry.
 */
package com.evrebex.scorpion.teams.ui.gravity

import android.content.Context
import android.view.Gravity
import android.view.LayoutInflater
import android.widget.TextView
import android.widget.Toast
import com.evrebex.scorpion.teams.R

/**
 * Shows a toast on the main thread for ToastManager.
 *
 * @property level Level of the toast.
 * @property context Context of the toast.
 * @property message Toast message.
 * @property position Toast position.
 * @property duration Toast duration.
 */
internal class ToastRunnable(
    private val level: Int,
    private val context: Context,
    private val message: String,
    private val position: ToastManager.ToastPosition,
    private val duration: Int,
) : Runnable {
    override fun run() {
        val current = ToastManager.current
        var shouldShow = true
        if (current != null) {
            // Equal or higher levels always replace; a lower level must wait out the current
            // toast, e.g. created at 1000 with duration 2000, a lower request at 2500 is dropped
            // and one at 3001 is shown.
            if (level < current.level) {
                shouldShow =
                    current.createTime + current.duration < System.currentTimeMillis()
            }
        }

        if (!shouldShow) return

        ToastManager.current?.toast?.cancel()

        val view = LayoutInflater.from(context)
            .inflate(R.layout.custom_toast_view, null)
        view.findViewById<TextView>(R.id.toastText).text = message
        val toast = Toast(context)
        when (position) {
            ToastManager.ToastPosition.BOTTOM ->
                toast.setGravity(
                    Gravity.BOTTOM or Gravity.FILL_HORIZONTAL,
                    0,
                    context.resources.getDimensionPixelSize(R.dimen.ml_px_130),
                )
            ToastManager.ToastPosition.CENTER ->
                toast.setGravity(Gravity.CENTER_VERTICAL or Gravity.FILL_HORIZONTAL, 0, 0)
            ToastManager.ToastPosition.TOP ->
                toast.setGravity(
                    Gravity.TOP or Gravity.FILL_HORIZONTAL,
                    0,
                    0,
                )
        }
        toast.duration = duration
        toast.view = view
        toast.show()
        // Lifetimes of 2000 and 3500 ms are recorded for the two standard durations; any other
        // duration value is still shown but leaves current unchanged.
        if (duration == Toast.LENGTH_SHORT) {
            ToastManager.current =
                ToastManager.MyToast(
                    toast,
                    System.currentTimeMillis(),
                    2000,
                    level,
                )
        } else if (duration == Toast.LENGTH_LONG) {
            ToastManager.current =
                ToastManager.MyToast(
                    toast,
                    System.currentTimeMillis(),
                    3500,
                    level,
                )
        }
    }
}
