/*
 * Shows a draggable floating button in its own overlay window through WindowManager; tapping it
 * brings MainActivity to the front. The view itself never draws anything. It inflates a separate
 * button layout, sizes that layout from MeetingActivity's bar metrics and adds it to the window
 * manager. FloatShareTouchListener moves the window's LayoutParams while dragging and calls
 * snapToEdge on release. FloatShareGestureListener turns a single tap into backToApp. The button's
 * position is kept in MeetingGraph.viewIndex and panelIndex, so it outlives hide and show.
 */
package com.evrebex.scorpion.teams.ui.widget

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.content.res.Configuration
import android.graphics.PixelFormat
import android.os.Build
import android.util.AttributeSet
import android.view.GestureDetector
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.WindowManager
import android.widget.ImageView
import android.widget.LinearLayout
import com.evrebex.scorpion.teams.MainActivity
import com.evrebex.scorpion.teams.R
import com.evrebex.scorpion.teams.base.MeetingGraph
import com.evrebex.scorpion.teams.ui.MeetingActivity
import com.synevel.logger.Logger
import me.jessyan.autosize.utils.ScreenUtils
import kotlin.math.roundToInt

class FloatShareButtonView @JvmOverloads constructor(
    internal val context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr) {

    /**
     * The inflated overlay layout. It is null after a successful hideButton or after cleanUp, so
     * the next showButton inflates a new one.
     */
    internal var buttonView: View? = null
    /**
     * Window parameters built once in showButton. Gravity is BOTTOM|LEFT, so x and y are offsets
     * from the bottom-left corner, and the touch listener edits them in place.
     */
    internal var layoutParams: WindowManager.LayoutParams? = null
    internal var gestureDetector: GestureDetector? = null
    /**
     * Last raw pointer coordinates, written by FloatShareTouchListener on down and move, so each
     * move applies only the delta since the previous event.
     */
    internal var touchX = 0f
    internal var touchY = 0f

    /**
     * Raw screen sides sorted by length, which stay fixed whatever the orientation; snapToEdge and
     * updatePositionForOrientation pair them with the current orientation.
     */
    private var screenLongSide = 0
    private var screenShortSide = 0

    init {
        initialize()
    }

    private fun initialize() {
        val size = ScreenUtils.getRawScreenSize(context)
        screenLongSide = maxOf(size[0], size[1])
        screenShortSide = minOf(size[0], size[1])
        Logger.verbose("screen size: $screenLongSide/$screenShortSide")

        inflateButtonView()
        // The listener only acts on single taps and returns true there, so a tap's ACTION_UP is
        // consumed and the touch listener does not snap for it.
        gestureDetector = GestureDetector(context, FloatShareGestureListener(this))
    }

    @SuppressLint("UseCompatLoadingForDrawables")
    private fun inflateButtonView() {
        // Does nothing when a layout already exists, so sizing and the touch listener are set once
        // per inflation.
        if (buttonView == null) {
            // The cast needs the layout's root to be a LinearLayout. Width comes from the bottom
            // bar height and height from the top bar height, matching the window params in
            // showButton.
            buttonView = LayoutInflater.from(context).inflate(R.layout.layout_float_share_button, null) as LinearLayout
            buttonView!!.layoutParams = LinearLayout.LayoutParams(
                MeetingActivity.getBottomBarHeight().toInt(),
                MeetingActivity.getTopBarHeight().toInt()
            )

            // The icon is a square of chip height, inset from the left by the medium spacing.
            val shareImage = buttonView!!.findViewById<ImageView>(R.id.shareIcon)
            (shareImage.layoutParams as LinearLayout.LayoutParams).run {
                width = MeetingActivity.getChipHeight().toInt()
                height = MeetingActivity.getChipHeight().toInt()
                setMargins(MeetingActivity.getMediumSpacing().toInt(), 0, 0, 0)
                shareImage.layoutParams = this
            }
            attachTouchListener()
        }
    }

    @SuppressLint("UseCompatLoadingForDrawables")
    fun showButton() {
        // Records the orientation at show time, giving updatePositionForOrientation a baseline to
        // compare against.
        MeetingGraph.displayMode = resources.configuration.orientation
        Logger.verbose("FloatSharePublishButtonView", "showButton ")
        if (buttonView == null) {
            inflateButtonView()
        }

        // Window setup runs only when the button is not on screen; otherwise showButton just makes
        // it visible.
        if (buttonView?.isAttachedToWindow != true) {
            // Overlay windows must use TYPE_APPLICATION_OVERLAY from Android O on, while older
            // releases use TYPE_PHONE.
            val type = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
            } else {
                WindowManager.LayoutParams.TYPE_PHONE
            }
            // Built only once. FLAG_NOT_FOCUSABLE leaves key input with the windows behind the
            // button.
            if (layoutParams == null)
                layoutParams = WindowManager.LayoutParams(
                    MeetingActivity.getBottomBarHeight().toInt(),
                    MeetingActivity.getTopBarHeight().toInt(),
                    type,
                    WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                    PixelFormat.TRANSLUCENT
                )
            val x = MeetingGraph.viewIndex
            val y = MeetingGraph.panelIndex
            Logger.verbose("FloatSharePublishButtonView", "showButton x: $x y: $y orientation: ${resources.configuration.orientation}")
            layoutParams?.run {
                // No stored position yet: start at the left edge
                if (MeetingGraph.viewIndex == -1 && MeetingGraph.panelIndex == -1) {
                    MeetingGraph.viewIndex = 0
                    // With bottom gravity, this default y places the button the menu's top margin
                    // above the bottom edge.
                    MeetingGraph.panelIndex = MeetingActivity.getMenuMarginTop().toInt()
                    buttonView?.background = resources.getDrawable(R.drawable.shape_bg_sharing_button_left, null)
                }
                this.x = MeetingGraph.viewIndex
                this.y = MeetingGraph.panelIndex

                gravity = Gravity.BOTTOM or Gravity.LEFT
                // Snapping here also sets the matching left or right background for a restored
                // position.
                snapToEdge(this)
            }
            Logger.warn("FloatSharePublishButtonView", "showButton mFloatButtonView?.parent: ${buttonView?.parent}")
            // A view that still has a parent is updated rather than added again, since adding the
            // same view twice throws.
            if (buttonView?.parent != null) {
                (context.getSystemService(Context.WINDOW_SERVICE) as WindowManager).updateViewLayout(
                    buttonView,
                    layoutParams
                )
            } else {
                (context.getSystemService(Context.WINDOW_SERVICE) as WindowManager).addView(buttonView, layoutParams)
            }
        }
        buttonView?.visibility = View.VISIBLE
    }

    fun hideButton() {
        Logger.verbose("FloatSharePublishButtonView", "hideButton ")
        if (buttonView == null) {
            return
        }
        // removeViewImmediate throws when the view is not attached. In that case buttonView is
        // kept and only a log line is written.
        try {
            val mWindowManager = context.getSystemService(Context.WINDOW_SERVICE) as WindowManager
            mWindowManager.removeViewImmediate(buttonView)
            // Dropping the reference forces a fresh inflate on the next showButton.
            buttonView = null
        } catch (e: Exception) {
            Logger.verbose("FloatSharePublishButtonView", "float view not attached ${e.localizedMessage}」")
        }
    }

    internal fun backToApp() {
        Logger.warn("FloatSharePublishButtonView", "backToApp")
        val intent = Intent(context, MainActivity::class.java)
        // The context need not be an Activity, and starting an activity from a non-Activity
        // context requires FLAG_ACTIVITY_NEW_TASK.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        context.startActivity(intent)
        hideButton()
    }

    @SuppressLint("UseCompatLoadingForDrawables")
    internal fun snapToEdge(p: WindowManager.LayoutParams) {
        val w = if (resources.configuration.orientation == Configuration.ORIENTATION_PORTRAIT) {
            screenShortSide
        } else {
            screenLongSide
        }

        // Snaps to whichever side is nearer across the button's travel range. For example, with w
        // 1080 and bar height 120 the threshold is 480, so x 500 becomes 960 with the right
        // background, and x 400 becomes 0 with the left one.
        if(p.x > (w - MeetingActivity.getBottomBarHeight())/2) {
            p.x = (w - MeetingActivity.getBottomBarHeight()).toInt()
            buttonView?.background = resources.getDrawable(R.drawable.shape_bg_sharing_button_right, null)
        } else {
            p.x = 0
            buttonView?.background = resources.getDrawable(R.drawable.shape_bg_sharing_button_left, null)
        }
    }

    private fun updatePositionForOrientation(orientation: Int) {
        Logger.verbose("FloatSharePublishButtonView", "update button position, last orientation: ${MeetingGraph.displayMode}, current: $orientation")
        // Only a real orientation change moves the button; the value seeded by showButton lets the
        // first change be detected.
        if (MeetingGraph.displayMode == orientation) {
            return
        }
        MeetingGraph.displayMode = orientation
        // Keep the right-edge snap and scale the vertical position to the new screen height
        when (orientation) {
            Configuration.ORIENTATION_PORTRAIT -> {
                layoutParams?.run {
                    // A positive x means the button is snapped right, so it moves to the new right
                    // edge; a left-snapped button stays at 0.
                    if (this.x > 0) this.x = (screenShortSide - MeetingActivity.getBottomBarHeight()).roundToInt()
                    // For example, landscape y 300 on a 2400 by 1080 screen becomes 300*2400/1080
                    // = 666 in portrait. A zero side gives 0 instead of dividing by zero.
                    this.y = if (screenShortSide != 0) (this.y * screenLongSide * 1.0f / screenShortSide).toInt() else 0
                }
            }
            Configuration.ORIENTATION_LANDSCAPE -> {
                layoutParams?.run {
                    if (this.x > 0) this.x = (screenLongSide - MeetingActivity.getBottomBarHeight()).roundToInt()
                    this.y = if (screenLongSide != 0) (this.y * screenShortSide * 1.0f / screenLongSide).toInt() else 0
                }
            }
        }
        // Update failures, such as a button that is not attached, are logged and ignored.
        if (layoutParams != null && buttonView != null) {
            try {
                (context.getSystemService(Context.WINDOW_SERVICE) as WindowManager).updateViewLayout(
                    buttonView,
                    layoutParams
                )
            } catch (e: Exception) {
                Logger.debug("FloatSharePublishButtonView", "float button update view exception:$e")
            }
        }
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        updatePositionForOrientation(newConfig.orientation)
    }

    @SuppressLint("ClickableViewAccessibility", "UseCompatLoadingForDrawables")
    private fun attachTouchListener() {
        buttonView?.findViewById<LinearLayout>(R.id.sharingFloatButton)?.setOnTouchListener(FloatShareTouchListener(this))
    }

    /**
     * Also clears the params, so the next showButton builds new ones; the position stored in
     * MeetingGraph is kept.
     */
    fun cleanUp() {
        Logger.verbose("FloatSharePublishButtonView", "clean ")
        this.hideButton()
        buttonView = null
        gestureDetector = null
        layoutParams = null
    }

}
