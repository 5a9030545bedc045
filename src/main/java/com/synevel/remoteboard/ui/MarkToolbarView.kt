/*
 * Annotation toolbar that inflates its layout, wires the pen, colour, eraser, clear and close
 * buttons, and reports choices through optional callbacks set by its owner. Each click first posts
 * an event name through EventPoster and then usually dismisses the pen-setting popup before
 * acting. Pen and eraser share one selection state kept by setPenChecked, which updates both
 * buttons and fires one of penCallback or eraserCallback. setPenSettingPopMenu must be called
 * before the pen or colour button is clicked, because those listeners dereference the popup with
 * !!.
 */
package com.synevel.remoteboard.ui

import android.content.Context
import android.graphics.drawable.GradientDrawable
import android.view.LayoutInflater
import android.widget.FrameLayout

import com.synevel.logger.Logger
import com.synevel.remoteboard.EventPoster
import com.synevel.remoteboard.R
import com.synevel.remoteboard.RemoteBoardManager
import com.synevel.remoteboard.note.views.pencolor.PenSettingPopMenu

import android.view.View
import com.synevel.remoteboard.ui.util.TextButton

class MarkToolbarView : FrameLayout {
  private var penSettingPopMenu: PenSettingPopMenu? = null
  private var eraserCallback: (() -> Unit)? = null
  private var penCallback: (() -> Unit)? = null
  private var closeCallback: (() -> Unit)? = null
  private var clearCallback: (() -> Unit)? = null
  /**
   * Each access repeats findViewById, so these properties only resolve after initLayout has
   * inflated the layout.
   */
  private val penColor: TextButton get() = findViewById(R.id.penColor)
  private val pen: TextButton get() = findViewById(R.id.pen)
  private val eraser: TextButton get() = findViewById(R.id.eraser)
  private val clearAll: View get() = findViewById(R.id.clearAll)
  private val close: View get() = findViewById(R.id.close)

  constructor(pContext: Context) : super(pContext) {
    init(pContext)
  }

  private fun init(pContext: Context) {
    initLayout(pContext)
  }

  private fun initLayout(pContext: Context) {
    LayoutInflater.from(pContext).inflate(R.layout.layout_mark_toolbar, this, true)
    // This runs inside the constructor, before any callback setter can be called, so here it only
    // sets button state and invokes nothing.
    resetToPen()
    penColor.setOnClickListener {
      EventPoster.postEvent("mob_annotation_color")
      penSettingPopMenu!!.apply {
        if (isShowing) {
          dismiss()
        } else {
          show(pen, true)
        }
      }
      // Whether the popup opened or closed, touching the colour button switches back to pen mode
      // and fires penCallback.
      setPenChecked(true)
    }
    pen.setOnClickListener {
      EventPoster.postEvent("mob_inMeeting_annotation_write")
      penSettingPopMenu!!.dismiss()
      setPenChecked(true)
    }
    eraser.setOnClickListener {
      EventPoster.postEvent("mob_inMeeting_annotation_erase")
      hidePopMenus()
      setPenChecked(false)
    }
    clearAll.setOnClickListener {
      EventPoster.postEvent("mob_inMeeting_annotation_clean")
      hidePopMenus()
      clearCallback?.invoke()
    }
    close.setOnClickListener {
      EventPoster.postEvent("mob_sharing_more_annotation_end")
      hidePopMenus()
      // Writing is reported as disabled to the manager's view listener before closeCallback runs.
      RemoteBoardManager.getViewListener().onWriteEnabledChanged(false)
      closeCallback?.invoke()
    }
  }

  private fun hidePopMenus() {
    penSettingPopMenu?.dismiss()
  }

  private fun resetToPen() {
    setPenChecked(true)
  }

  private fun setPenChecked(checkPen: Boolean) {
    pen.isSelected = checkPen
    eraser.setChecked(!checkPen)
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

  fun setOnCloseCallback(closeCallback: (() -> Unit)?) {
    this.closeCallback = closeCallback
  }

  fun setOnClearCallback(clearCallback: (() -> Unit)?) {
    this.clearCallback = clearCallback
  }

  fun setPenSettingPopMenu(penSettingPopMenu: PenSettingPopMenu) {
    this.penSettingPopMenu = penSettingPopMenu
  }

  /**
   * The close button is left out, so the toolbar can still be closed while the other buttons are
   * locked.
   */
  fun setToolbarClickable(clickable: Boolean) {
    Logger.verbose("setToolbarClickable: $clickable")
    pen.isClickable = clickable
    eraser.isClickable = clickable
    penColor.isClickable = clickable
    clearAll.isClickable = clickable
  }

  /**
   * Updates only the pen and eraser visuals; unlike setPenChecked, it fires no callback.
   */
  fun setPenSelected(usePen: Boolean) {
    pen.isSelected = usePen
    eraser.setChecked(!usePen)
  }

  fun setPenColorPreview(color: Int) {
    val gradientDrawable = GradientDrawable()
    gradientDrawable.shape = GradientDrawable.RECTANGLE
    gradientDrawable.setColor(color)
    // The drawable clamps a radius this large to half the smaller side, so the preview is a pill
    // or circle.
    gradientDrawable.cornerRadius = 1000f
    penColor.setButtonImage(gradientDrawable)
  }

}
