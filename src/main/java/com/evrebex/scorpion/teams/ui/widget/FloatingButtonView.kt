/*
 * Hosts a meeting shortcut as a system overlay window that floats outside any activity. initialize
 * reads the raw screen size, builds the gesture detector and inflates the button layout with its
 * touch listener. It then subscribes to the network store's reconnect stream to swap a video icon
 * for a reconnect animation. showButton adds the inflated view to the WindowManager at the
 * position kept in MeetingGraph, and hideButton removes it. clean also disposes the subscription
 * and clears the detector and params. The touch and gesture listeners read and change this view's
 * state only through the internal accessors.
 */
package com.evrebex.scorpion.teams.ui.widget

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.graphics.PixelFormat
import android.os.Build
import android.util.AttributeSet
import android.view.GestureDetector
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.WindowManager
import android.widget.ImageView
import android.widget.RelativeLayout
import com.airbnb.lottie.LottieAnimationView
import com.evrebex.scorpion.teams.R
import com.evrebex.scorpion.teams.base.MeetingGraph
import com.evrebex.scorpion.teams.ui.MeetingActivity
import com.synevel.logger.Logger
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import me.jessyan.autosize.utils.ScreenUtils

class FloatingButtonView @JvmOverloads constructor(
    private val context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr) {

    /**
     * Raw screen width in pixels, used to place the button at the right edge and to decide which
     * edge it snaps to.
     */
    private var screenWidth: Int = 0

    private var screenHeight: Int = 0

    /**
     * Overlay layout params, created once in showButton and reused across hide and show; null
     * after clean.
     */
    private var params: WindowManager.LayoutParams? = null

    /**
     * The inflated layout that is actually added to the window; it becomes null after a successful
     * hideButton or after clean, and showButton rebuilds it.
     */
    private var floatView: View? = null

    private var gestureDetector: GestureDetector? = null

    /**
     * Last raw touch coordinates; the touch listener moves the window by the difference from these
     * and then overwrites them.
     */
    private var touchDownX: Float = 0f
    private var touchDownY: Float = 0f

    /**
     * Holds the reconnect-stream subscription so clean or a repeated initialize can dispose it.
     */
    private var disposables: CompositeDisposable? = null

    init {
        initialize()
    }

    // Accessors used by the touch and gesture listeners
    internal fun openMeetingOf() = openMeeting()

    internal fun contextOf(): Context = context

    internal fun floatViewOf(): View? = floatView

    internal fun gestureDetectorOf(): GestureDetector? = gestureDetector

    internal fun screenWidthOf(): Int = screenWidth

    internal fun touchDownXOf(): Float = touchDownX

    internal fun touchDownYOf(): Float = touchDownY

    internal fun paramsOf(): WindowManager.LayoutParams? = params

    internal fun setTouchDownX(x: Float) {
        touchDownX = x
    }

    internal fun setTouchDownY(y: Float) {
        touchDownY = y
    }

    /**
     * The intent carries FLAG_ACTIVITY_NEW_TASK because the context may not be an activity; the
     * overlay is removed once the activity is launched.
     */
    private fun openMeeting() {
        val intent = Intent(context, MeetingActivity::class.java)
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        context.startActivity(intent)
        hideButton()
    }

    @SuppressLint("ClickableViewAccessibility")
    private fun bindTouchListener() {
        // The touch listener goes on the meetingFloatButton child, not on the inflated root.
        val view = floatView?.findViewById<RelativeLayout>(R.id.meetingFloatButton)
        view?.setOnTouchListener(FloatingButtonTouchListener(this))
    }

    private fun createFloatView() {
        floatView = LayoutInflater.from(context)
            .inflate(
                R.layout.layout_float_meeting_button,
                null
            ) as RelativeLayout
        // The button is a square whose side is the bottom menu gap, matching the window size set
        // in showButton.
        floatView?.layoutParams = RelativeLayout.LayoutParams(
            MeetingActivity.getBottomMenuGap().toInt(),
            MeetingActivity.getBottomMenuGap().toInt()
        )
        bindTouchListener()
    }

    private fun initialize() {
        val size = ScreenUtils.getRawScreenSize(context)
        screenWidth = size[0]
        screenHeight = size[1]
        Logger.verbose(TAG, "screen size: $screenWidth/$screenHeight")
        gestureDetector =
            GestureDetector(context, FloatingButtonGestureListener(this))
        createFloatView()

        // Disposes any earlier subscription so repeated initialization does not stack observers.
        disposables?.dispose()
        // If appComponent or networkStore is null, nothing subscribes and the icons never switch.
        MeetingGraph.appComponent?.networkStore?.let {
            disposables = CompositeDisposable().apply {
                add(
                    it.reconnectServerStream
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe {
                            // A true value means reconnecting: the video image is hidden and the
                            // animation shown, and false reverses this.
                            Logger.verbose(TAG, "server reconnecting: $it")
                            // 重连中断状态
                            floatView?.findViewById<ImageView>(R.id.videoImg)?.visibility =
                                if (it)
                                    View.GONE
                                else
                                    View.VISIBLE
                            floatView?.findViewById<LottieAnimationView>(R.id.reconnectAnim)
                                ?.visibility =
                                if (it)
                                    View.VISIBLE
                                else
                                    View.GONE
                        }
                )
            }
        }
    }

    fun showButton() {
        Logger.verbose(TAG, "showFloatButtonView ")
        // After hideButton the view is gone, so it is inflated again with a fresh touch listener.
        if (floatView == null) {
            createFloatView()
        }
        // Skips the add when the view is already attached, so the same view is never added to the
        // window twice.
        if (floatView?.isAttachedToWindow != true) {
            // Overlay windows need TYPE_APPLICATION_OVERLAY from API 26 onward and TYPE_PHONE
            // before that.
            val type = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
            } else {
                WindowManager.LayoutParams.TYPE_PHONE
            }
            if (params == null) {
                params = WindowManager.LayoutParams(
                    MeetingActivity.getBottomMenuGap().toInt(),
                    MeetingActivity.getBottomMenuGap().toInt(),
                    type,
                    WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                    PixelFormat.TRANSLUCENT
                )
            }
            // A position of -1/-1 means none has been saved yet; the default is the right edge,
            // for example 1080 - 120 = 960, raised by the menu top margin.
            if (MeetingGraph.activityId == -1 && MeetingGraph.sessionId == -1) {
                MeetingGraph.activityId = (screenWidth - MeetingActivity.getBottomMenuGap()).toInt()
                MeetingGraph.sessionId = MeetingActivity.getMenuMarginTop().toInt()
            }
            params?.x = MeetingGraph.activityId
            params?.y = MeetingGraph.sessionId
            // With BOTTOM|LEFT gravity, x is measured from the left edge and y upward from the
            // bottom edge.
            params?.gravity = Gravity.BOTTOM or Gravity.LEFT
            (context.getSystemService(Context.WINDOW_SERVICE) as WindowManager).addView(
                floatView,
                params
            )
        }
    }

    fun clean() {
        Logger.verbose(TAG, "clean ")
        // The view is removed from the window before the references are dropped.
        hideButton()
        floatView = null
        disposables?.dispose()
        disposables = null
        gestureDetector = null
        params = null
    }

    fun hideButton() {
        Logger.verbose(TAG, "hideButton ")
        // If removal throws, the exception is only logged and floatView keeps its value, so a
        // later showButton reuses the same inflated view.
        if (floatView != null) {
            try {
                (context.getSystemService(Context.WINDOW_SERVICE) as WindowManager)
                    .removeViewImmediate(floatView)
                floatView = null
            } catch (exception: Exception) {
                Logger.verbose(TAG, "float view not attached")
            }
        }
    }

    companion object {
        private const val TAG = "FloatingButtonView"
    }
}
