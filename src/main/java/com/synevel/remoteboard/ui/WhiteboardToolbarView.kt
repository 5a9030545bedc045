/*
 * Collapsible whiteboard toolbar in which a round expand button shows and hides a rounded,
 * translucent tool strip through ToolbarExpandAnimator, using widths measured once at
 * construction. Pen, colour, eraser, clear and toggle clicks are handed to listener classes that
 * receive this view. The popup fields, hidePopMenus and setPenChecked are internal, so code in the
 * same module can reach them. setPenChecked keeps pen and eraser in opposite states and fires one
 * of the two callbacks.
 */
package com.synevel.remoteboard.ui

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout

import com.synevel.remoteboard.R
import com.synevel.remoteboard.note.views.pencolor.PenSettingPopMenu
import com.synevel.remoteboard.note.views.pencolor.PenStrokePopup
import com.synevel.remoteboard.ui.util.ToolbarExpandAnimator

import android.widget.ImageView
import com.synevel.remoteboard.ui.util.TextButton

import me.jessyan.autosize.utils.AutoSizeUtils

class WhiteboardToolbarView : FrameLayout {
  /**
   * Natural widths from the UNSPECIFIED measure pass in initLayout; both stay zero until then.
   */
  private var toolbarWidth = 0
  private var expandButtonWidth = 0
  private var toolbarAnimator: ToolbarExpandAnimator? = null
  internal var penSettingPopMenu: PenSettingPopMenu? = null
  private var eraserCallback: (() -> Unit)? = null
  private var penCallback: (() -> Unit)? = null
  internal var penStrokePopMenu: PenStrokePopup? = null
  private val whiteboardToolbar: FrameLayout get() = findViewById(R.id.whiteboardToolbar)
  private val writeExpandButton: FrameLayout get() = findViewById(R.id.writeExpandButton)
  private val writeExpandButtonImage: ImageView get() = findViewById(R.id.writeExpandButtonImage)
  private val penColor: TextButton get() = findViewById(R.id.penColor)
  private val pen: TextButton get() = findViewById(R.id.pen)
  private val eraser: TextButton get() = findViewById(R.id.eraser)
  private val clearAll: View get() = findViewById(R.id.clearAll)

  constructor(pContext: Context) : super(pContext) {
    init(pContext)
  }

  constructor(pContext: Context, pAttrs: AttributeSet) : super(pContext, pAttrs) {
    init(pContext)
  }

  constructor(pContext: Context, pAttrs: AttributeSet, pDefStyle: Int) : super(pContext, pAttrs,
      pDefStyle) {
    init(pContext)
  }

  private fun init(pContext: Context) {
    initLayout(pContext)
  }

  private fun initLayout(pContext: Context) {
    LayoutInflater.from(pContext).inflate(R.layout.layout_whiteboard_toolbar, this, true)
    val background = GradientDrawable()
    background.shape = GradientDrawable.RECTANGLE
    // Half of 44 pt in pixels, divided as an integer before the float conversion; for example, 88
    // px gives a 44 px radius.
    background.cornerRadius = (AutoSizeUtils.pt2px(pContext, 44f) / 2).toFloat()
    // ARGB colour: alpha 0x7f over black gives a roughly half-transparent dark strip.
    background.setColor(Color.parseColor("#7f000000"))
    whiteboardToolbar.background = background
    // Measure both views up front so the expand animation knows their widths
    whiteboardToolbar.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
        View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED))
    writeExpandButton.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
        View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED))
    toolbarWidth = whiteboardToolbar.measuredWidth
    expandButtonWidth = writeExpandButton.measuredWidth
    // The strip starts hidden, the same state that collapseToolbar produces without animation.
    whiteboardToolbar.visibility = View.INVISIBLE
    toolbarAnimator = ToolbarExpandAnimator(toolbarWidth, expandButtonWidth,
        writeExpandButton,
        whiteboardToolbar)
    writeExpandButton.setOnClickListener(ToolbarToggleClickListener(this))
    // This runs before any callback can be registered, so it only sets the pen and eraser visuals
    // here.
    resetToPen()
    penColor.setOnClickListener(ColorClickListener(this))
    pen.setOnClickListener(PenClickListener(this))
    eraser.setOnClickListener(EraseClickListener(this))
    clearAll.setOnClickListener(CleanClickListener(this))
  }

  /**
   * Does nothing for a popup that has not been set yet.
   */
  internal fun hidePopMenus() {
    penSettingPopMenu?.dismiss()
    penStrokePopMenu?.dismiss()
  }

  private fun resetToPen() {
    setPenChecked(true)
  }

  /**
   * One callback fires on every call, even when the selection does not change.
   */
  internal fun setPenChecked(checkPen: Boolean) {
    eraser.setChecked(!checkPen)
    pen.isSelected = checkPen
    if (checkPen) {
      penCallback?.invoke()
    } else {
      eraserCallback?.invoke()
    }
  }

  fun setOnEraserChecked(onEraserChecked: () -> Unit) {
    this.eraserCallback = onEraserChecked
  }

  fun setOnPenChecked(onPenChecked: () -> Unit) {
    this.penCallback = onPenChecked
  }

  fun setPenSettingPopMenu(penSettingPopMenu: PenSettingPopMenu) {
    this.penSettingPopMenu = penSettingPopMenu
  }

  fun setPenStrokePopMenu(penStrokeWidthPopMenu: PenStrokePopup) {
    this.penStrokePopMenu = penStrokeWidthPopMenu
  }

  /**
   * Also locks the expand button, so the strip cannot be opened or closed while the toolbar is
   * disabled.
   */
  fun setToolbarClickable(clickable: Boolean) {
    pen.isClickable = clickable
    eraser.isClickable = clickable
    penColor.isClickable = clickable
    writeExpandButton.isClickable = clickable
    clearAll.isClickable = clickable
  }

  /**
   * Popups are dismissed first so none stay open over the hidden strip, and the expand button goes
   * back to the activate icon.
   */
  fun collapseToolbar(animate: Boolean) {
    hidePopMenus()
    writeExpandButton.setBackgroundResource(
        R.drawable.circle_button_normal)
    writeExpandButtonImage.setImageResource(
        R.drawable.ic_pen_activate)
    if (animate) {
      toolbarAnimator?.collapse()
    } else {
      whiteboardToolbar.visibility = View.INVISIBLE
    }
  }

  fun expandToolbar(animate: Boolean) {
    // Expanding always returns to pen mode and fires penCallback, even if the eraser was active
    // before.
    resetToPen()
    writeExpandButton.setBackgroundResource(
        R.drawable.circle_button_selected)
    writeExpandButtonImage.setImageResource(
        R.drawable.ic_pen_back)
    writeExpandButton.visibility = View.VISIBLE
    if (animate) {
      toolbarAnimator?.expand()
    } else {
      whiteboardToolbar.visibility = View.VISIBLE
    }
  }

  /**
   * The usePen argument is not read; every call selects the pen and fires penCallback.
   */
  fun onPenSelected(usePen: Int) {
    setPenChecked(true)
  }

  /**
   * The drawable clamps the 1000 radius to half the smaller side, so the colour preview is a pill
   * or circle.
   */
  fun setPenColorPreview(color: Int) {
    val gradientDrawable = GradientDrawable()
    gradientDrawable.shape = GradientDrawable.RECTANGLE
    gradientDrawable.setColor(color)
    gradientDrawable.cornerRadius = 1000f
    penColor.setButtonImage(gradientDrawable)
  }
}
