/*
 * Hosts the React Native root component and forwards native Android events to JS through
 * RnEventSender: notification payloads, key presses and a destroy flag. Each event is sent only
 * when a current React context exists. onCreate prepares the Rx subscription holder, injects
 * dependencies, shows the splash screen with a delayed hide, and subscribes to foreground changes
 * from the injected tracker. The presenter is attached in onStart and detached in onStop. onResume
 * reopens MeetingActivity while the shared MeetingGraph state says a meeting is in progress.
 */
package com.evrebex.scorpion.teams

import android.content.Context
import android.content.Intent
import android.content.res.Configuration
import android.os.Bundle
import android.os.Handler
import android.text.TextUtils
import android.view.KeyEvent
import com.evrebex.scorpion.teams.base.MeetingActivityState
import com.evrebex.scorpion.teams.base.MeetingGraph
import com.evrebex.scorpion.teams.di.app.ActivityTracker
import com.evrebex.scorpion.teams.module.log.RNLog
import com.evrebex.scorpion.teams.ui.MainView
import com.evrebex.scorpion.teams.ui.MeetingActivity
import com.evrebex.scorpion.teams.ui.base.Bindable
import com.evrebex.scorpion.teams.ui.base.Presenter
import com.evrebex.scorpion.teams.ui.base.RxBinder
import com.evrebex.scorpion.teams.ui.dialog.customdialog.ConfirmDialog
import com.evrebex.scorpion.teams.ui.web.WebActivity
import com.evrebex.scorpion.teams.util.RnEventSender
import com.facebook.react.ReactActivity
import com.facebook.react.ReactActivityDelegate
import com.synevel.logger.Logger
import dagger.android.AndroidInjection
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import org.json.JSONException
import org.json.JSONObject
import me.jessyan.autosize.internal.CancelAdapt
import org.devio.rn.splashscreen.SplashScreen

class MainActivity : ReactActivity(), CancelAdapt, MainView, Bindable {
    /**
     * Holds every subscription made through subscribe. It is initialised at the very start of
     * onCreate, before anything binds to it, and disposed in onDestroy through disposeAll.
     */
    private val disposables: RxBinder = RxBinder()
    /**
     * Declared lateinit, so it must be assigned before onStart reads it, or Kotlin throws
     * UninitializedPropertyAccessException.
     */
    lateinit var mPresenter: Presenter<MainView>

    /**
     * Read in onCreate right after AndroidInjection.inject, so it must be assigned by that point.
     */
    lateinit var mContextModule: ActivityTracker
    private var customDialog: ConfirmDialog? = null

    /**
     * Created without a looper argument, so it posts to the looper of the thread that builds the
     * activity. onDestroy clears everything queued on it.
     */
    private val handler = Handler()
    /**
     * Posted 2000 ms after onCreate starts and removed in onDestroy if it has not run yet.
     */
    private val hideSplashRunnable = HideSplashRunnable(this)

    /**
     * Called from both onCreate and onNewIntent, so a cold launch and a reused activity forward
     * the payload in the same way. Example: a data URI whose RenvivexExtras value is
     * {"s_extras":"abc"} sends "abc" to JS.
     */
    private fun handleNotificationIntent(intent: Intent) {
        RNLog.v(TAG, "handleOpenNotificationClick")
        var data = ""
        // Only the RenvivexExtras query parameter is read. If it is missing or empty, handling stops
        // without sending an event.
        if (intent.data != null && intent.data!!.queryParameterNames.contains("RenvivexExtras")) {
            data = intent.data?.getQueryParameter("RenvivexExtras")!!
        }
        RNLog.v(TAG, "notification data = $data")
        if (TextUtils.isEmpty(data)) {
            return
        }
        try {
            // A parse failure throws JSONException, which is caught and printed, so a bad
            // payload sends nothing to JS.
            val notificationExtras: String? = JSONObject(data).getString("s_extras")
            RNLog.v(TAG, "extras =  $notificationExtras")
            // Null until the React context is created; in that case the event is dropped with no
            // retry.
            val reactInstanceManager = reactInstanceManager.currentReactContext
            if (reactInstanceManager != null) {
                RnEventSender.sendString(reactInstanceManager, "onPushServiceNotificationOpened", notificationExtras)
            }
        } catch (e: JSONException) {
            e.printStackTrace()
        }

    }

    override fun getContext(): Context = this

    override fun showScanVoteCode() {
        startActivity(Intent(this, WebActivity::class.java))
    }

    override fun createReactActivityDelegate(): ReactActivityDelegate {
        return MainActivityDelegate(this, this, getMainComponentName())
    }

    fun initDisposables() {
        disposables.init()
    }

    /**
     * Rebroadcasts the new Configuration as an intent extra, so other receivers can react to
     * configuration changes that this activity handles itself.
     */
    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        val intent = Intent("onConfigurationChanged")
        intent.putExtra("newConfig", newConfig)
        this.sendBroadcast(intent)
    }

    /**
     * Order matters: disposables are initialised before subscribe binds to them, and injection
     * runs before mContextModule is read. The splash screen is shown before super.onCreate.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        initDisposables()
        AndroidInjection.inject(this)
        SplashScreen.show(this)
        handler.postDelayed(hideSplashRunnable, 2000)
        super.onCreate(savedInstanceState)
        val intent = intent
        handleNotificationIntent(intent)

        // Foreground changes are delivered on the main thread.
        subscribe(
            mContextModule.foregroundChanges().observeOn(AndroidSchedulers.mainThread()),
            BackgroundSecureTipsHandler(this)
        )
    }

    override fun onRestoreInstanceState(savedInstanceState: Bundle) {
        Logger.warn("MainActivity", "onRestoreInstanceState")
        super.onRestoreInstanceState(savedInstanceState)
    }

    /**
     * Pending handler work is dropped first. JS then receives the destroy flag while the React
     * context still exists, before subscriptions are disposed. killProcess ends the app's whole
     * process after super.onDestroy.
     */
    override fun onDestroy() {
        handler.removeCallbacksAndMessages(null)
        val rNReactInstanceManager = reactInstanceManager.currentReactContext
        if (rNReactInstanceManager != null) {
            RnEventSender.sendBoolean(rNReactInstanceManager, "ACTIVITY_DESTORY_EVENT", true)
        }
        disposeAll()
        super.onDestroy()
        android.os.Process.killProcess(android.os.Process.myPid())
        customDialog?.close()
        customDialog = null
    }

    /**
     * Handles notification taps that arrive while the activity already exists.
     */
    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        handleNotificationIntent(intent)
    }

    fun <T> subscribe(observable: Observable<T>, onNext: (T) -> Unit) {
        disposables.bind(observable, onNext)
    }

    override fun onStart() {
        super.onStart()
        mPresenter.attachView(this)
    }

    /**
     * Example: coming back to this screen while meetingActivityState is IN_MEETING starts
     * MeetingActivity again, on every resume.
     */
    override fun onResume() {
        super.onResume()
        Logger.warn("MainActivity", "onResume meetingActivityState: ${MeetingGraph.meetingActivityState}")
        if (MeetingGraph.meetingActivityState == MeetingActivityState.IN_MEETING) {
            startActivity(Intent(this, MeetingActivity::class.java))
        }
    }

    /**
     * The key code goes to JS first; returning the super result keeps Android's default key
     * handling.
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        val reactInstanceManager = reactInstanceManager.currentReactContext
        reactInstanceManager?.run {
            RnEventSender.sendInt(this, "KEY_DOWN_EVENT", keyCode)
        }
        return super.onKeyDown(keyCode, event)
    }

    override fun onKeyUp(keyCode: Int, event: KeyEvent): Boolean {
        val reactInstanceManager = reactInstanceManager.currentReactContext
        reactInstanceManager?.run {
            RnEventSender.sendInt(this, "KEY_UP_EVENT", keyCode)
        }
        return super.onKeyUp(keyCode, event)
    }

    /**
     * Passing 0 for both animations removes the transition animation when the activity restarts.
     */
    override fun onRestart() {
        overridePendingTransition(0, 0)
        super.onRestart()
    }

    fun disposeAll() {
        disposables.dispose()
    }

    override fun onStop() {
        super.onStop()
        mPresenter.detachView(this)
    }

    override fun onPause() {
        super.onPause()
    }


    /**
     * 返回在JS中注册的应用程序名字
     */
    override fun getMainComponentName(): String {
        return "ScorpionTeams"
    }

    companion object {
        private const val TAG = "MainActivity"
    }
}
