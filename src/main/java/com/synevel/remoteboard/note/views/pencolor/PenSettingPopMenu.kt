/*
 * Builds and positions a popup of six pen color buttons split over a head and a bottom radio
 * group. isMarkColor picks the layout and the matching button ids and colors. The constructor
 * fills both arrays and then creates the window. createPopupWindow tags each button with its
 * color, so a check in either group reaches selectColor through PenColorCheckedListener.
 * selectColor marks the matching button selected, clears both groups' checks and then calls the
 * color listener.
 */
package com.synevel.remoteboard.note.views.pencolor

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.PopupWindow
import android.widget.RadioButton
import android.widget.RadioGroup
import com.synevel.remoteboard.R
import me.jessyan.autosize.utils.AutoSizeUtils

class PenSettingPopMenu {
    /**
     * Set by show and cleared by dismiss; isShowing also asks the window itself.
     */
    private var showing: Boolean = false
    private val context: Context
    private var popupWindow: PopupWindow?
    private var headGroup: RadioGroup? = null
    private var bottomGroup: RadioGroup? = null
    private val isMarkColor: Boolean
    private var colorListener: ((Int) -> Unit)? = null

    /**
     * Parallel to colors: the button with buttonIds[i] is tagged with colors[i].
     */
    private val buttonIds: IntArray
    private val colors: IntArray

    /**
     * Six slots, one per entry of buttonIds, filled by createPopupWindow.
     */
    private val buttons = arrayOfNulls<RadioButton>(6)


    constructor(mContext: Context, isMarkColor: Boolean) {
        this.showing = false
        this.context = mContext
        this.isMarkColor = isMarkColor
        if (this.isMarkColor) {
            // In the mark palette the first button is pen_color_red and gets the pen_color_red
            // color as its tag; the two palettes share only red, white and orange.
            buttonIds = intArrayOf(R.id.pen_color_red, R.id.pen_color_white, R.id.pen_color_grey,
                    R.id.pen_color_orange, R.id.pen_color_light_green, R.id.pen_color_light_blue)
        } else {
            buttonIds = intArrayOf(R.id.pen_color_white, R.id.pen_color_black, R.id.pen_color_red,
                    R.id.pen_color_orange, R.id.pen_color_green, R.id.pen_color_blue)
        }

        if (this.isMarkColor) {
            colors = intArrayOf(mContext.resources.getColor(R.color.pen_color_red),
                    mContext.resources.getColor(R.color.pen_color_white),
                    mContext.resources.getColor(R.color.pen_color_grey),
                    mContext.resources.getColor(R.color.pen_color_orange),
                    mContext.resources.getColor(R.color.pen_color_light_green),
                    mContext.resources.getColor(R.color.pen_color_light_blue))
        } else {
            colors = intArrayOf(mContext.resources.getColor(R.color.pen_color_white),
                    mContext.resources.getColor(R.color.pen_color_black),
                    mContext.resources.getColor(R.color.pen_color_red),
                    mContext.resources.getColor(R.color.pen_color_orange),
                    mContext.resources.getColor(R.color.pen_color_green),
                    mContext.resources.getColor(R.color.pen_color_blue))
        }

        // createPopupWindow reads buttonIds and colors, so it runs only after both are assigned.
        this.popupWindow = null
        this.createPopupWindow()

    }


    /**
     * 操作科体笔迹颜色。
     */
    private fun updateSelection(pColor: Int) {
        // Every button is deselected first, and only buttons whose tag equals pColor are selected
        // again; a color with no button leaves all six unselected.
        for (bt in buttons) {
            bt!!.isSelected = false
            if ((bt.tag as Int) == (pColor)) {
                bt.isSelected = true
            }
        }
        // Clearing the checks calls PenColorCheckedListener with -1, which it ignores. It also
        // means a click on the same button again counts as a new check and reaches selectColor
        // once more.
        headGroup!!.clearCheck()
        bottomGroup!!.clearCheck()
    }

    private fun createPopupWindow() {
        val headView =  if (isMarkColor) {
            LayoutInflater.from(context).inflate(R.layout.mark_color_pop_menu, null) //标记色
        } else {
            LayoutInflater.from(context).inflate(R.layout.pen_setting_pop_menu, null)
        }
        // Both groups may be null here; updateSelection later asserts they are not.
        headGroup = headView.findViewById<View>(R.id.pen_colors_group_head) as RadioGroup?
        for (i in buttonIds.indices) {
            // Buttons are looked up in the whole inflated view, so each one can sit in either
            // group.
            buttons[i] = headView.findViewById(buttonIds[i])
            buttons[i]?.tag = colors[i]
        }
        bottomGroup = headView.findViewById(R.id.pen_colors_group_bottom)
        headGroup?.clearCheck()
        bottomGroup?.clearCheck()
        val colorCheckedListener = PenColorCheckedListener(this);
        headGroup?.setOnCheckedChangeListener(colorCheckedListener)
        bottomGroup?.setOnCheckedChangeListener(colorCheckedListener)
        // The size is given in pt and turned into pixels by AutoSizeUtils.
        val popupWindow = PopupWindow(headView, AutoSizeUtils.pt2px(context, 149.5f), AutoSizeUtils.pt2px(context, 108.75f))
        this.popupWindow = popupWindow
        popupWindow.setClippingEnabled(false)
        // Outside touches combined with a background drawable let a tap outside the popup close
        // it.
        popupWindow.setOutsideTouchable(true)
        popupWindow.setBackgroundDrawable(context.resources.getDrawable(R.drawable.transparent))
    }

    /**
     * 显示悬浮菜单，设置位置。
     */
    fun show(pView: View, pConfigurable: Boolean = false) {
        // The horizontal gap is 20pt when pConfigurable is true and 9pt otherwise.
        val margin = AutoSizeUtils.pt2px(context, if (pConfigurable)  20f else 9f)
        val verticalMargin = AutoSizeUtils.pt2px(context, 4.5f); //间距
        // Measuring with zero specs gives the content's natural height before it is shown, which
        // the y offset needs.
        popupWindow!!.contentView.measure(0,0)
        // The offsets are relative to the anchor's bottom-left corner. With an anchor 40px tall, a
        // popup 300px tall and a 10px verticalMargin, the y offset is -350, so the popup's bottom
        // sits 10px above the anchor's top. The x offset shifts it left by the anchor width plus
        // margin.
        popupWindow!!.showAsDropDown(pView, -pView.width - margin, -pView.height -popupWindow!!.contentView.measuredHeight - verticalMargin);
        showing = true
    }


    /**
     * 取消显示。
     */
    fun dismiss() {
        // The window is dismissed only when it reports showing, but the flag is always cleared.
        if (isShowing) {
            popupWindow!!.dismiss()
        }
        showing =  false
    }

    val isShowing: Boolean
        get() = showing || (popupWindow != null && popupWindow!!.isShowing)

    /**
     * 选中一个颜色时。
     * @param pColor 颜色值。
     */
    fun selectColor(pColor: Int) {
        // The buttons are updated before the listener runs, so the UI already shows the new color
        // when the listener acts on it.
        updateSelection(pColor)
        colorListener?.invoke(pColor) // 点击颜色后立即作用。
    }

    fun setOnPenColorChangedListener(pOnPenColorChangedListener: (Int) -> Unit) {
        colorListener = pOnPenColorChangedListener
    }
}
