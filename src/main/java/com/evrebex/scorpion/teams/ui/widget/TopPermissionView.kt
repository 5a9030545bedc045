/*
 * Shows a full-width banner at the top of the screen in its own overlay window, with a title,
 * subtext and logo plus an optional second set. The view only holds a separately inflated layout.
 * show fills that layout and adds it to the WindowManager, and hide removes it. Calling show again
 * while the banner is up only refreshes the content.
 */
package com.evrebex.scorpion.teams.ui.widget

import android.content.Context
import android.graphics.PixelFormat
import android.os.Build
import android.util.AttributeSet
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.WindowManager
import android.widget.FrameLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.core.content.ContextCompat
import com.evrebex.scorpion.teams.R
import com.synevel.logger.Logger

class TopPermissionView @JvmOverloads constructor(
    private val context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr) {

    /**
     * Inflated once at construction and reused by every show.
     */
    private val rootView = LayoutInflater.from(context).inflate(R.layout.view_top_permission, null)
    private var layoutParams: WindowManager.LayoutParams? = null

    init {
        rootView.layoutParams = FrameLayout.LayoutParams(
            FrameLayout.LayoutParams.MATCH_PARENT,
            FrameLayout.LayoutParams.WRAP_CONTENT
        )
    }

    /**
     * logo and logo2 are drawable resource ids.
     */
    fun show(title: String, subText: String, logo: Int, title2: String, subText2: String, logo2: Int) {
        Logger.verbose("TopPermissionView", "mView show ")
        rootView.findViewById<TextView>(R.id.topTitle).text = title
        rootView.findViewById<TextView>(R.id.topSubText).text = subText
        rootView.findViewById<AppCompatImageView>(R.id.logo).background =
            ContextCompat.getDrawable(context, logo)

        val title2View = rootView.findViewById<TextView>(R.id.topTitle2)
        val subText2View = rootView.findViewById<TextView>(R.id.topSubText2)
        val logo2View = rootView.findViewById<AppCompatImageView>(R.id.logo2)

        // The second block appears only when both its title and subtext are non-empty. logo2 then
        // shows only for an id above zero, so passing 0 shows the text without a logo.
        if (title2.isNotEmpty() && subText2.isNotEmpty()) {
            title2View.visibility = View.VISIBLE
            subText2View.visibility = View.VISIBLE
            title2View.text = title2
            subText2View.text = subText2
            if (logo2 > 0) {
                logo2View.visibility = View.VISIBLE
                logo2View.background = ContextCompat.getDrawable(context, logo2)
            } else {
                logo2View.visibility = View.GONE
            }
        } else {
            title2View.visibility = View.GONE
            subText2View.visibility = View.GONE
            logo2View.visibility = View.GONE
        }

        // Adds the window only when the layout is not already on screen.
        if (!rootView.isAttachedToWindow) {
            val type = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
            } else {
                WindowManager.LayoutParams.TYPE_PHONE
            }
            // Built once. FLAG_NOT_FOCUSABLE keeps input focus on the windows behind the banner.
            if (layoutParams == null)
                layoutParams = WindowManager.LayoutParams(
                    WindowManager.LayoutParams.MATCH_PARENT,
                    WindowManager.LayoutParams.WRAP_CONTENT,
                    type,
                    WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                    PixelFormat.TRANSLUCENT
                )
            layoutParams?.x = 0
            layoutParams?.y = 0
            layoutParams?.gravity = Gravity.TOP or Gravity.START
            (context.getSystemService(Context.WINDOW_SERVICE) as WindowManager).addView(rootView, layoutParams)
        }
    }

    fun hide() {
        Logger.verbose("TopPermissionView", "mView hide ")
        // Removing a view that is not attached throws; the exception is logged, so hide can be
        // called when nothing is shown.
        try {
            val mWindowManager = context.getSystemService(Context.WINDOW_SERVICE) as WindowManager
            mWindowManager.removeViewImmediate(rootView)
        } catch (e: Exception) {
            Logger.verbose("TopPermissionView", "mView not attached")
        }
    }
}
