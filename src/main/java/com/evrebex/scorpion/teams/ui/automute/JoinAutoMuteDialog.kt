/*
 * Shows a bottom sheet with three choices coded 0 (close), 1 (open) and 2 (six), marks the
 * caller's current choice, and reports a tapped choice through onConfirmCallback before
 * dismissing. The init block inflates one of two layouts by JoinType, applies the initial
 * selection, then configures the sheet behavior and wires the click handlers. The three select
 * methods share contentView, and each leaves exactly one text selected and one check icon visible.
 */
package com.evrebex.scorpion.teams.ui.automute

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.LayoutInflater
import android.view.View
import android.view.Window
import android.view.WindowManager
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import com.evrebex.scorpion.teams.R
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog

class JoinAutoMuteDialog(
    context: Context,
    type: JoinType,
    selectedOption: Int,
    onConfirmCallback: (selectedOption: Int) -> Unit
) :
    BottomSheetDialog(context, R.style.AppBottomSheetDialogTheme) {

    /**
     * Set once in init before anything reads it; the select methods use safe calls, so lookups for
     * ids absent from the inflated layout are skipped.
     */
    private var contentView: View? = null

    init {
        val dw: Window? = window
        dw?.setType(WindowManager.LayoutParams.TYPE_APPLICATION)
        // IN_MEETING inflates dialog_join_auto_mute and BEFORE_MEETING the _main layout; both must
        // contain ivClose, tvOpen, tvClose and tvSix, because the click wiring below calls
        // setOnClickListener on those lookups without a null check.
        contentView = if (type == JoinType.IN_MEETING) {
            LayoutInflater.from(context).inflate(R.layout.dialog_join_auto_mute, null)
        } else {
            LayoutInflater.from(context).inflate(R.layout.dialog_join_auto_mute_main, null)
        }
        // Must run before BottomSheetBehavior.from below, since the view only gains the sheet
        // container as its parent once it is set as content.
        setContentView(contentView!!)
        setCanceledOnTouchOutside(true)
        // Any selectedOption other than 0, 1 or 2 leaves every option unmarked.
        when (selectedOption) {
            0 -> selectCloseOption()
            1 -> selectOpenOption()
            2 -> selectSixOption()
        }

        contentView?.apply {
            // The collapsed state is skipped and the sheet cannot be hidden by dragging; it still
            // closes through a touch outside or dismiss().
            val bottomSheetBehavior = BottomSheetBehavior.from(this.parent as View)
            bottomSheetBehavior.setSkipCollapsed(true)
            bottomSheetBehavior.setHideable(false)

            this@JoinAutoMuteDialog.setOnShowListener {
                // 去掉 BottomSheet 默认背景
                (this.parent as View).background = ColorDrawable(Color.TRANSPARENT)
            }

            // Closing via the icon dismisses without calling onConfirmCallback, so the caller sees
            // no change.
            this.findViewById<AppCompatImageView>(R.id.ivClose)
                .setOnClickListener {
                    this@JoinAutoMuteDialog.dismiss()
                }

            // Each option handler marks itself, reports its code (1 here, 0 for close, 2 for six)
            // and only then dismisses.
            this.findViewById<AppCompatTextView>(R.id.tvOpen)
                .setOnClickListener {
                    selectOpenOption()
                    onConfirmCallback(1)
                    this@JoinAutoMuteDialog.dismiss()
                }
            this.findViewById<AppCompatTextView>(R.id.tvClose)
                .setOnClickListener {
                    selectCloseOption()
                    onConfirmCallback(0)
                    this@JoinAutoMuteDialog.dismiss()
                }
            this.findViewById<AppCompatTextView>(R.id.tvSix)
                .setOnClickListener {
                    selectSixOption()
                    onConfirmCallback(2)
                    this@JoinAutoMuteDialog.dismiss()
                }
        }
    }

    fun selectCloseOption() {
        contentView?.findViewById<AppCompatTextView>(R.id.tvOpen)?.isSelected = false
        contentView?.findViewById<AppCompatTextView>(R.id.tvClose)?.isSelected = true
        contentView?.findViewById<AppCompatTextView>(R.id.tvSix)?.isSelected = false
        contentView?.findViewById<AppCompatImageView>(R.id.ivCloseSelected)?.visibility = View.VISIBLE
        contentView?.findViewById<AppCompatImageView>(R.id.ivOpenSelected)?.visibility = View.GONE
        contentView?.findViewById<AppCompatImageView>(R.id.ivSixSelected)?.visibility = View.GONE
    }

    fun selectOpenOption() {
        contentView?.findViewById<AppCompatTextView>(R.id.tvOpen)?.isSelected = true
        contentView?.findViewById<AppCompatTextView>(R.id.tvClose)?.isSelected = false
        contentView?.findViewById<AppCompatTextView>(R.id.tvSix)?.isSelected = false
        contentView?.findViewById<AppCompatImageView>(R.id.ivCloseSelected)?.visibility = View.GONE
        contentView?.findViewById<AppCompatImageView>(R.id.ivOpenSelected)?.visibility = View.VISIBLE
        contentView?.findViewById<AppCompatImageView>(R.id.ivSixSelected)?.visibility = View.GONE
    }

    fun selectSixOption() {
        contentView?.findViewById<AppCompatTextView>(R.id.tvOpen)?.isSelected = false
        contentView?.findViewById<AppCompatTextView>(R.id.tvClose)?.isSelected = false
        contentView?.findViewById<AppCompatTextView>(R.id.tvSix)?.isSelected = true
        contentView?.findViewById<AppCompatImageView>(R.id.ivCloseSelected)?.visibility = View.GONE
        contentView?.findViewById<AppCompatImageView>(R.id.ivOpenSelected)?.visibility = View.GONE
        contentView?.findViewById<AppCompatImageView>(R.id.ivSixSelected)?.visibility = View.VISIBLE
    }

    companion object
}
