/*
 * Application entry point that wires native setup, the React Native host and the Dagger injector.
 * onCreate runs a fixed order: store the context, install the native exception handler, apply
 * scaling and logging, start MeetingGraph, then load native libraries and optional push. Native
 * crashes are logged, then handed back to the original handler.
 */
package com.evrebex.scorpion.teams

import android.app.Application
import android.content.Context
import android.util.Log
import com.evrebex.scorpion.teams.base.MeetingGraph
import com.evrebex.scorpion.teams.injection.activity.MultiModuleAndroidInjector
import com.evrebex.scorpion.teams.module.log.RNLog
import com.evrebex.scorpion.teams.module.window.FloatService
import com.evrebex.scorpion.teams.util.StoragePaths
import com.evrebex.scorpion.teams.util.updateScale
import com.evrebex.scorpion.teams.util.PrefsUtils
import com.syviza.libeasinote.util.AppContext
import com.facebook.react.ReactApplication
import com.facebook.react.ReactNativeHost
import com.facebook.soloader.SoLoader
import com.synevel.logger.Logger
import com.masteratul.exceptionhandler.NativeExceptionHandlerIfc
import com.masteratul.exceptionhandler.ReactNativeExceptionHandlerModule
import dagger.android.AndroidInjector
import dagger.android.HasAndroidInjector
import me.jessyan.autosize.AutoSizeConfig
import me.jessyan.autosize.unit.Subunits

open class MainApplication: Application(), ReactApplication, HasAndroidInjector, NativeExceptionHandlerIfc {

    private val component = MultiModuleAndroidInjector()
    override fun androidInjector(): AndroidInjector<Any> {
        return component
    }

    fun getComponent(): MultiModuleAndroidInjector {
        return component
    }

    private val mReactNativeHost: ReactNativeHost = MainReactNativeHost(this, this)

    override fun getReactNativeHost(): ReactNativeHost = mReactNativeHost

    override fun onCreate() {
        super.onCreate()
        // Must come first, because the companion context getter throws until this is set.
        appContext = this.applicationContext

        AppContext.getInstance().init(this)
        // Uncaught native exceptions now reach handleNativeException below.
        ReactNativeExceptionHandlerModule.setNativeExceptionHandler(this)
        updateScale(resources)
        configureAutoSize()
        // The logger is configured before the remaining steps, so the warn call below and later
        // startup code write to the planted directory.
        initLogger()

        initCoreModules()
        Logger.warn("MainApplication", "onCreate isSaas: ${StoragePaths.isStandard()}")
        SoLoader.init(this, false)
        // Push is initialized only when StoragePaths reports the standard flavor.
        if (StoragePaths.isStandard()) {
            com.renvivex.library.push.PushFacade.init(this)
        }
        // Errors escaping pool threads go to the crash loggers, which record them at wtf level.
        com.evrebex.scorpion.teams.utils.thread.ThreadPoolFactory.serviceErrorHandler = ServiceCrashLogger
        com.evrebex.scorpion.teams.utils.thread.ThreadPoolFactory.workerErrorHandler = WorkerCrashLogger

        PrefsUtils.init(this)
    }

    override fun onLowMemory() {
        super.onLowMemory()
        RNLog.w("low memory warning!!!!")
    }

    override fun onTerminate() {
        Logger.warn(TAG, "onTerminate")
        FloatService.stopFloatService(applicationContext)

        super.onTerminate()
    }

    override fun handleNativeException(thread: Thread?, e: Throwable?, originHandler: Thread.UncaughtExceptionHandler?) {
        thread?.let {
            Logger.debug(it.stackTrace.contentToString())
        }
        e?.let {
            Logger.verbose(it)
        }
        // Passing the exception on keeps the normal crash behaviour after logging; with a null
        // original handler it is only logged.
        originHandler?.uncaughtException(thread, e)
    }

    companion object {
        private const val TAG = "MainApplication"

        private var appContext: Context? = null

        /**
         * Throws NullPointerException if read before onCreate has stored the context.
         */
        val context: Context
            get() = appContext!!
    }

    private fun configureAutoSize() {
        val autoSizeConfig = AutoSizeConfig.getInstance()
        // Turns off dp adaptation and uses pt subunits, so AutoSize scales only pt-based sizes.
        autoSizeConfig.unitsManager.setSupportDP(false).setSupportSubunits(Subunits.PT)
    }

    private fun initCoreModules() {
        MeetingGraph.initApplication(this)
    }

    private fun initLogger() {
        // Clears previous logger state, then plants output under the client directory.
        Logger.reset()
        Logger.plant(StoragePaths.getClientDir(this.applicationContext))
        if ("RELEASE" == "RELEASE") {
            // Standard builds log only at INFO and above; other builds keep the logger's default
            // levels.
            if (StoragePaths.isStandard()) {
                Logger.setLogLevel(Log.INFO)
                Logger.setMinLevel(Log.INFO)
            }
        }
    }
}
