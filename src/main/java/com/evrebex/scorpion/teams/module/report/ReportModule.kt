/*
 * React Native module, named Report, that does its real setup only when JS calls
 * initAfterProtocolRead. That call picks a crash-reporting app id from flavor, BUILD_ENV and
 * StoragePaths. It also subscribes to foreground changes to schedule a usage event, gives WebView
 * a per-process data directory, and turns on network subscription in the shared NetworkState. The
 * foreground subscription lives in mCompositeDisposable, which is replaced on each init call and
 * disposed on catalyst destroy.
 */
package com.evrebex.scorpion.teams.module.report

import android.app.Application
import android.content.Context
import android.content.pm.PackageManager
import android.os.Build
import android.text.TextUtils
import android.webkit.WebView
import com.evrebex.scorpion.teams.BuildConfig
import com.evrebex.scorpion.teams.dagger.app.data.NetworkState
import com.evrebex.scorpion.teams.di.app.ActivityTracker
import com.evrebex.scorpion.teams.module.log.RNLog
import com.evrebex.scorpion.teams.module.statistics.FridayStatisticsModule
import com.evrebex.scorpion.teams.util.StoragePaths
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.ReactContextBaseJavaModule
import com.facebook.react.bridge.ReactMethod
import com.synevel.liblogreporter.cstore.CStoreLogReporterAgent
import com.synevel.liblogreporter.cstore.api.CustomParam
import com.synevel.logger.Logger
import com.tencent.bugly.crashreport.CrashReport
import io.reactivex.disposables.CompositeDisposable

class ReportModule constructor(
    reactContext: ReactApplicationContext,
    val contextModule: ActivityTracker,
    val netInfo: NetworkState,
) : ReactContextBaseJavaModule(reactContext) {
    companion object {
        private const val TAG = "Report"
        private const val FLAVOR_BYTELLO = "flavorvendor"
    }

    private val SPACE_ID = "1000000000000000000"
    private var mCompositeDisposable: CompositeDisposable? = null
    /**
     * Handed to the crash SDK in initBugly, so any replacement must be set before
     * initAfterProtocolRead runs.
     */
    var buglyCrashOnCallback: CrashReport.CrashHandleCallback = BuglyCrashCallback()

    override fun getName(): String {
        return TAG
    }

    /**
     * 获取进程名字
     */
    private fun getProcessName(context: Context?): String? {
        // A null context yields null, and so does any exception from the lookup.
        if (context == null) {
            return null
        }
        try {
            // Only called from API 28 on, where the current process's own name is available.
            return Application.getProcessName()
        } catch (e: Exception) {
            // ignore
        }
        return null
    }

    private fun hasPermissions(vararg permissions: String): Boolean {
        for (permission in permissions) {
            val r = androidx.core.content.ContextCompat.checkSelfPermission(
                reactApplicationContext, permission
            )
            if (r != PackageManager.PERMISSION_GRANTED) {
                return false
            }
        }
        return true
    }

    /**
     * Standard builds report only for RELEASE or PRE-RELEASE, each with its own id; other standard
     * envs initialize nothing. Non-standard builds use one id for every env except DEBUG, so
     * isStandard false with RELEASE takes the private branch.
     */
    private fun initBugly() {
        Logger.warn(
            TAG, "initBugly " + "BuildConfig BUILD_ENV " + BuildConfig.BUILD_ENV + " isSaaS " + StoragePaths.isStandard())
        val userStrategy = CrashReport.UserStrategy(reactApplicationContext)
        userStrategy.setCrashHandleCallback(buglyCrashOnCallback)
        if (StoragePaths.isStandard()) {
            if (BuildConfig.BUILD_ENV == "RELEASE") {
                CrashReport.initCrashReport(reactApplicationContext, "<BUGLY_APP_ID_RELEASE>", false, userStrategy)
            } else if (BuildConfig.BUILD_ENV == "PRE-RELEASE") {
                CrashReport.initCrashReport(reactApplicationContext, "<BUGLY_APP_ID_PRE_RELEASE>", false, userStrategy)
            }
        } else {
            if (BuildConfig.BUILD_ENV != "DEBUG") {
                CrashReport.initCrashReport(reactApplicationContext, "<BUGLY_APP_ID_PRIVATE>", false, userStrategy)
            }
        }
    }

    private fun initDataReport() {
        Logger.warn(
            TAG, "initDataReport " + "DEBUG " + BuildConfig.DEBUG + " FLAVOR " + BuildConfig.FLAVOR
        )
        // Builds of the FLAVOR_BYTELLO flavor skip crash reporting entirely.
        if (FLAVOR_BYTELLO != BuildConfig.FLAVOR) {
            initBugly()
        }
    }

    private fun initReporter() {
        Logger.warn(TAG, "initReporter " + "BuildConfig BUILD_ENV " + BuildConfig.BUILD_ENV + " isPrivate " + StoragePaths.isPrivate())
        CStoreLogReporterAgent.getCStoreLogAgent().init(
            reactApplicationContext, "", "", SPACE_ID, StoragePaths.getAppDir(reactApplicationContext), StoragePaths.getClientDir(reactApplicationContext)
        )
        CStoreLogReporterAgent.getCStoreLogAgent().addCustomParams(
            CustomParam(
                "", "", "", Build.MODEL, Build.VERSION.RELEASE, "5.9.15", ""
            )
        )
    }

    private fun initWebView() {
        // Application.getProcessName and WebView.setDataDirectorySuffix both exist only from API
        // 28.
        if (Build.VERSION.SDK_INT < 28) {
            return
        }
        var processName: String? = getProcessName(reactApplicationContext)
        Logger.verbose(
            TAG, "initWebView processName: $processName"
        )
        // The main process, named after the package, keeps the default directory. Other processes
        // need their own suffix because Android forbids sharing WebView data directories across
        // processes.
        if (reactApplicationContext.packageName != processName) {
            // A null or empty name gets a fixed suffix, so the !! below cannot fail.
            if (TextUtils.isEmpty(processName)) {
                processName = "fenranor"
            }
            WebView.setDataDirectorySuffix(processName!!)
        }
    }

    private fun listenAppState() {
        // Disposing first stops repeated init calls from stacking subscriptions.
        mCompositeDisposable?.dispose()
        mCompositeDisposable = CompositeDisposable()
        // skip(1) ignores the first emitted value. Each later true value schedules mob_useApp, and
        // a null would throw at the !! check.
        mCompositeDisposable?.add(contextModule.foregroundChanges().skip(1).subscribe { active: Boolean? ->
            Logger.warn(TAG, "contextModule appInFront $active")
            if (active!!) {
                FridayStatisticsModule.scheduleEvent("mob_useApp")
            }
        })
    }

    private fun readMetaDataFromApplication(name: String): String {
        //传入meta-data的name，获取value值
        try {
            val ai = reactApplicationContext.packageManager.getApplicationInfo(
                reactApplicationContext.packageName, PackageManager.GET_META_DATA
            )
            return ai.metaData.getString(name) ?: ""
        } catch (e: PackageManager.NameNotFoundException) {
            e.printStackTrace()
            RNLog.e("read metadata \$tag NameNotFoundException")
            return ""
        }
    }

    @ReactMethod
    fun initAfterProtocolRead() {
        RNLog.d(TAG, "initAfterProtocolRead")

        initDataReport()

        listenAppState()
        // Must run before this process first creates a WebView, since the suffix cannot be set
        // afterwards.
        initWebView()
        //开始监听网络
        netInfo.isStartNetSubscribe = true
    }

    override fun onCatalystInstanceDestroy() {
        Logger.verbose(
            TAG, "onCatalystInstanceDestroy "
        )
        super.onCatalystInstanceDestroy()
        // Still null if initAfterProtocolRead never ran.
        if (null != mCompositeDisposable) {
            mCompositeDisposable!!.dispose()
        }
    }
}
