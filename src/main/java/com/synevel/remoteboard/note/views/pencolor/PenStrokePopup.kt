/*
 * Builds a popup of three radio buttons tagged with stroke widths of 1, 3 and 5 pt converted to
 * pixels, and reports a chosen width to one listener. The constructor inflates and sizes the whole
 * view once, and show and dismiss reuse that one PopupWindow. selectStroke stores a width, marks
 * the button whose tag matches it, and passes the width and that button's index to the listener.
 */
package com.synevel.remoteboard.note.views.pencolor

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.RadioButton
import android.widget.RadioGroup

import com.synevel.remoteboard.R

import me.jessyan.autosize.utils.AutoSizeUtils

import kotlin.math.abs

class PenStrokePopup(private val context: Context) {
    private val buttonIds = intArrayOf(
        R.id.pen_stroke_small, R.id.pen_stroke_mid, R.id.pen_stroke_big
    )

    private var popupWindow: PopupWindow? = null
    private var widthGroup: RadioGroup? = null
    private var showing = false
    private var strokeListener: ((Float, Int) -> Unit)? = null

    /**
     * Index i matches buttonIds[i]; each value becomes that button's tag and is what
     * updateSelection compares with currentStroke, so a stroke must be given in these pixel units
     * to match.
     */
    private val strokeWidths = floatArrayOf(
        AutoSizeUtils.pt2px(context, 1.0f).toFloat(),
        AutoSizeUtils.pt2px(context, 3.0f).toFloat(),
        AutoSizeUtils.pt2px(context, 5.0f).toFloat()
    )
    private val buttons: Array<RadioButton?> = arrayOfNulls(3)
    internal var currentStroke = 2f

    /**
     * Runs after the property initializers above it, in declaration order; placed above
     * strokeWidths or buttons, it would read them before they are set.
     */
    init {
        this.createPopupWindow()
    }

    private fun createPopupWindow() {
        val popupView = LayoutInflater.from(context)
            .inflate(R.layout.pen_stroke_pop_menu, null)
        val contentView = popupView.findViewById<FrameLayout>(R.id.penStrokeContentLayout)
        val contentLayoutParams = contentView.layoutParams
        contentLayoutParams.height = AutoSizeUtils.pt2px(this.context, 54.0f)
        contentView.layoutParams = contentLayoutParams
        val contentInnerRipper = popupView.findViewById<LinearLayout>(R.id.penStrokeInnerLayout)
        val contentInnerRipperLayoutParams = contentInnerRipper.layoutParams as FrameLayout.LayoutParams
        contentInnerRipperLayoutParams.setMargins(
            AutoSizeUtils.pt2px(this.context, 15.0f), AutoSizeUtils.pt2px(this.context, 16.0f), 0, 0
        )
        contentInnerRipper.layoutParams = contentInnerRipperLayoutParams

        for (i in buttonIds.indices) {
            buttons[i] = popupView.findViewById<RadioButton>(buttonIds[i])
            buttons[i]!!.tag = strokeWidths[i]
            var lp = buttons[i]!!.layoutParams as LinearLayout.LayoutParams
            lp.width = AutoSizeUtils.pt2px(this.context, 24.0f)
            lp.height = AutoSizeUtils.pt2px(this.context, 24.0f)
            if (i != 0) {
                lp.marginStart = AutoSizeUtils.pt2px(this.context, 18.0f)
            }
            buttons[i]!!.layoutParams = lp
        }

        widthGroup = popupView.findViewById<RadioGroup>(R.id.pen_width_group)
        widthGroup?.clearCheck()
        widthGroup?.setOnCheckedChangeListener(PenWidthListener(this))

        val triangleView = popupView.findViewById<ImageView>(R.id.penStrokeTriangle)
        val triangleLayoutParams = triangleView.layoutParams
        triangleLayoutParams.width = AutoSizeUtils.pt2px(context, 12.75f)
        triangleLayoutParams.height = AutoSizeUtils.pt2px(context, 12.75f)
        triangleView.layoutParams = triangleLayoutParams

        popupWindow = PopupWindow(popupView,
            AutoSizeUtils.pt2px(context, 138.0f),
            AutoSizeUtils.pt2px(context, 66.75f)
        )
        popupWindow!!.isClippingEnabled = false
        popupWindow!!.isOutsideTouchable = true
        popupWindow!!.setBackgroundDrawable(
            context.getResources().getDrawable(R.drawable.transparent)
        )
    }

    /**
     * Marks the button whose stroke width matches the current stroke as selected
     * and clears the group's check.
     *
     * @return index of current selected button
     */
    private fun updateSelection(): Int {
        // Only one button should appear selected, so every button is cleared first.
        for (b in buttons) {
            b!!.isSelected = false
        }

        // If no tag matches, the loop runs out and index ends at 3, one past the last button.
        var index = 0
        for (b in buttons) {
            val width = b!!.tag as Float
            if (abs(width - currentStroke) < 1e-8) {
                b.isSelected = true
                break
            }
            index++
        }

        // Selection is shown through isSelected, not the group's check; with the check cleared, a
        // later tap on any button, even the selected one, counts as a check change.
        widthGroup!!.clearCheck()
        return index
    }

    /**
     * True from show until dismiss, or whenever the window itself reports showing.
     */
    val isShowing: Boolean
        get() {
            if (showing) {
                return true
            }
            return (popupWindow != null && popupWindow!!.isShowing)
        }

    /**
     * Show popup window.
     *
     * @param anchorView anchor view
     */
    fun show(anchorView: View) {
        val triangleToTopMargin = AutoSizeUtils.pt2px(this.context, 4.5f)
        val btnToLeftMargin = AutoSizeUtils.pt2px(this.context, 25.5f)

        // Measuring with an unspecified size gives the content height before the window is on
        // screen, which the vertical offset needs.
        popupWindow!!.contentView.measure(0, 0)

        // showAsDropDown places the window below the anchor, so the y offset lifts it above: with
        // anchor height 40, content height 60 and margin 5, the offset is -105, putting the
        // content's bottom 5 px above the anchor's top.
        popupWindow!!.showAsDropDown(
            anchorView,
            -anchorView.width / 2 - btnToLeftMargin,
            -anchorView.height - popupWindow!!.contentView.measuredHeight - triangleToTopMargin
        )
        showing = true
    }

    /**
     * Dismiss pop window.
     */
    fun dismiss() {
        if (this.isShowing) {
            popupWindow!!.dismiss()
        }
        // Reset even when the window was not showing.
        showing = false
    }

    fun selectStroke(pt: Float) {
        currentStroke = pt
        val checkedIndex = updateSelection()

        // The index is 3 when pt matches no button.
        if (strokeListener != null) {
            strokeListener!!(pt, checkedIndex)
        }
    }

    fun setOnPenStrokeChangedListener(listener: (Float, Int) -> Unit) {
        strokeListener = listener
    }
}
