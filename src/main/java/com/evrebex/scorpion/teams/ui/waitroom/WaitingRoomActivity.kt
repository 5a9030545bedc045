/*
 * Full-screen waiting room activity that shows one fragment and passes the back key to its
 * presenter. onCreate sets the window features, cutout mode, bar colours, insets listener and
 * slide transitions before setContentView, then sizes a status-bar spacer and shows the fragment.
 * Fragments are cached by key through weak references. getResources reapplies density scaling on
 * each call.
 */
package com.evrebex.scorpion.teams.ui.waitroom

import android.animation.ArgbEvaluator
import android.animation.ValueAnimator
import android.content.Context
import android.content.res.Resources
import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.os.Looper
import android.transition.Slide
import android.view.KeyEvent
import android.view.View
import android.view.Window
import android.view.WindowManager
import android.widget.LinearLayout
import androidx.core.view.ViewCompat
import androidx.fragment.app.Fragment
import com.evrebex.scorpion.teams.R
import com.evrebex.scorpion.teams.base.BaseActivity
import com.evrebex.scorpion.teams.ui.waitroom.fragment.WaitingRoomFragment
import com.evrebex.scorpion.teams.util.NavigationBarUtils
import com.synevel.logger.Logger
import dagger.android.AndroidInjection
import io.reactivex.android.schedulers.AndroidSchedulers
import me.jessyan.autosize.AutoSizeCompat
import me.jessyan.autosize.AutoSizeConfig
import me.jessyan.autosize.utils.ScreenUtils
import java.lang.ref.WeakReference
import java.util.HashMap

/**
 * 等候室
 */
class WaitingRoomActivity : BaseActivity<WaitingRoomView>(), WaitingRoomView {
    /**
     * Weak references let unused fragments be collected; getFragment rebuilds any fragment whose
     * reference has been cleared.
     */
    private val fragmentCache: HashMap<String, WeakReference<Fragment>> =
        HashMap()
    private var presenter: WaitingRoomPresenter? = null
    /**
     * Only "WaitingRoomFragment" is supported; any other key is logged and returns null.
     */
    private fun createFragment(fragmentKey: String): Fragment? = when (fragmentKey) {
        "WaitingRoomFragment" -> WaitingRoomFragment()
        else -> {
            Logger.verbose(TAG, "not supported fragment creation for $fragmentKey")
            null
        }
    }

    /**
     * With no cache entry, or with an entry whose fragment has been collected, a new fragment is
     * created and cached. An unknown key returns null and caches nothing.
     */
    private fun getFragment(fragmentKey: String): Fragment? {
        val fragmentWeakRef = fragmentCache[fragmentKey]
        return if (fragmentWeakRef == null) {
            createFragment(fragmentKey)?.also {
                fragmentCache[fragmentKey] = WeakReference(it)
            }
        } else {
            fragmentWeakRef.get() ?: createFragment(fragmentKey)?.also {
                fragmentCache[fragmentKey] = WeakReference(it)
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Injection and requestFeature come before super.onCreate and setContentView; the
        // content-transitions feature is what lets the Slide transitions set below take effect.
        AndroidInjection.inject(this)
        window.requestFeature(Window.FEATURE_CONTENT_TRANSITIONS)
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE)
        super.onCreate(savedInstanceState)
        // From Android P on, the window uses the default display-cutout layout mode.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            val attributes = window.attributes
            attributes.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_DEFAULT
            window.attributes = attributes
        }
        // A transparent status bar together with SystemInsetsListener, which zeroes the top inset,
        // lets content draw under the status bar.
        setStatusBarColor(Color.TRANSPARENT, false)
        setupDecorView()
        window.enterTransition = Slide()
        window.exitTransition = Slide()
        setContentView(R.layout.activity_wait_room)

        // The statusBar view is sized to the status bar height so the content below it starts
        // beneath the bar.
        val statusHeight = ScreenUtils.getStatusBarHeight()
        val statusBarParams = findViewById<View>(R.id.statusBar).layoutParams
        statusBarParams.height = statusHeight
        findViewById<View>(R.id.statusBar).layoutParams = statusBarParams
        val fragment = getFragment("WaitingRoomFragment")
        // The !! holds only because createFragment knows this key.
        showFragment(fragment!!, "WaitingRoomFragment")
    }

    override fun onStart() {
        super.onStart()
        // The presenter is fetched in onStart with a safe cast; if the cast fails it stays null
        // and the back key does nothing.
        presenter = getPresenter() as? WaitingRoomPresenter
    }

    override fun setReconnectingVisible(visible: Boolean) {
        val reconnectTip = findViewById<LinearLayout>(R.id.reconnectingTip)
        reconnectTip.visibility = if (visible) View.VISIBLE else View.GONE
    }

    /**
     * The back key is always consumed: the activity does not finish here, and leaving is handed to
     * the presenter.
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            presenter?.leaveWaitingRoom()
            return true
        }
        return super.onKeyDown(keyCode, event)
    }

    override fun getContext(): Context = this

    override fun closeView() {
        finish()
    }

    private fun setupDecorView() {
        val decorView = window.decorView
        decorView.setOnApplyWindowInsetsListener(SystemInsetsListener)
        ViewCompat.requestApplyInsets(decorView)
    }

    private fun setStatusBarColor(color: Int, transition: Boolean) {
        // System bar backgrounds are drawn by the window; the navigation bar is made translucent
        // only when the device has none.
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
        if (NavigationBarUtils.hasNavigationBar(this)) {
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION)
        } else {
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION)
        }

        // With transition set, the colour is animated from the current one over 300 ms; otherwise
        // it is set at once. The navigation bar always ends up black.
        if (transition) {
            val oldStatusBarColor = window.statusBarColor
            val animator = ValueAnimator.ofObject(ArgbEvaluator(), oldStatusBarColor, color).apply {
                addUpdateListener(StatusBarColorListener(this@WaitingRoomActivity))
            }
            with(animator) {
                duration = 300
                startDelay = 0
                start()
            }
        } else {
            window.statusBarColor = color
        }
        window.navigationBarColor = Color.BLACK
    }

    @Suppress("SameParameterValue")
    private fun showFragment(
        fragment: Fragment,
        key: String,
        addToBackStack: Boolean = false,
        reversePage: Boolean = false
    ) {
        Logger.warn(
            TAG,
            "showFragment key $key addToBackStack $addToBackStack"
        )
        // The fragment replaces the container contents under the tag key. reversePage adds slide
        // animations, and addToBackStack adds a back-stack entry named by the key; onCreate uses
        // neither.
        val transaction = supportFragmentManager.beginTransaction()
        if (reversePage) transaction.setCustomAnimations(
            R.anim.slide_right_in,
            R.anim.slide_right_out,
            R.anim.slide_left_in,
            R.anim.slide_left_out
        )
        if (addToBackStack) {
            with(transaction) {
                replace(R.id.meetingFragmentContainer, fragment, key)
                addToBackStack(key)
                commit()
            }
        } else {
            with(transaction) {
                replace(R.id.meetingFragmentContainer, fragment, key)
                commit()
            }
        }
    }

    companion object {
        private const val TAG = "WaitingRoomActivity"
    }

    /**
     * Density is recomputed against a 750 design width, in landscape mode when the screen width
     * exceeds its height. Off the main thread the conversion is posted there, so the Resources
     * returned may not be converted yet.
     */
    override fun getResources(): Resources {
        if (Looper.getMainLooper() == Looper.myLooper()) {
            AutoSizeCompat.autoConvertDensity(
                super.getResources(),
                750f,
                AutoSizeConfig.getInstance().screenWidth > AutoSizeConfig.getInstance().screenHeight
            )
        } else {
            AndroidSchedulers.mainThread().scheduleDirect {
                AutoSizeCompat.autoConvertDensity(
                    super.getResources(),
                    750f,
                    AutoSizeConfig.getInstance().screenWidth > AutoSizeConfig.getInstance().screenHeight
                )
            }
        }
        return super.getResources()
    }
}
