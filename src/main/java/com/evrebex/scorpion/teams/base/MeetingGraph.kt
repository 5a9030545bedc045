/*
 * Holds the app, user and meeting Dagger scopes as a process-wide singleton and registers each
 * scope's injector with the application component. initApplication must run first;
 * startUserSession needs appComponent and enterMeeting needs userComponent, otherwise they do
 * nothing. leaveMeeting tears down the meeting scope, finishes the meeting activity on the main
 * thread and, 500 ms later, resets the state to NONE and signals the leave.
 */
package com.evrebex.scorpion.teams.base

import android.os.Handler
import android.os.Looper
import com.evrebex.scorpion.teams.MainApplication
import com.evrebex.scorpion.teams.di.app.ActivityTracker
import com.evrebex.scorpion.teams.di.app.AppComponent
import com.evrebex.scorpion.teams.di.app.AppComponentImpl
import com.evrebex.scorpion.teams.injection.activity.DispatchingInjectorHolder
import com.evrebex.scorpion.teams.injection.subcomponent.MeetingComponent
import com.evrebex.scorpion.teams.dagger.meeting.data.DialogStore
import com.evrebex.scorpion.teams.dagger.meeting.data.MeetingStateStore
import com.evrebex.scorpion.teams.dagger.user.UserComponent
import com.evrebex.scorpion.teams.permission.FloatPermissionManager
import com.evrebex.scorpion.teams.ui.MeetingActivity
import com.synevel.logger.Logger
import com.synevel.remoteboard.RemoteBoardManager
import com.synevel.remoteboard.RemoteBoardManager2
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.subjects.BehaviorSubject

object MeetingGraph {
    // app级别的注入器
    var appComponent: AppComponent? = null
        private set
    var userComponent: UserComponent? = null
        private set
    var meetingComponent: MeetingComponent? = null
        private set
    // app级别的 activity注入器
    private var appInjector: DispatchingInjectorHolder? = null
    /**
     * The user and meeting holders are kept so the same instance can be passed to removeInjector
     * when that scope ends.
     */
    private var userInjector: DispatchingInjectorHolder? = null
    private var meetingInjector: DispatchingInjectorHolder? = null

    val leaveMeetingSubject: BehaviorSubject<Boolean> = BehaviorSubject.createDefault(false)
    /**
     * distinctUntilChanged drops repeated values, so a subscriber does not receive a second true
     * that follows an earlier true.
     */
    val leaveMeetingObservable: Observable<Boolean> = leaveMeetingSubject.distinctUntilChanged()

    var inMeeting = false
    // 是否准备好
    var ready = true
    var meetingCode = ""
    var userId: String = ""
    var audioOn = true
    var videoOn = true

    /**
     * The no-argument Handler binds to the looper of the thread that first touches MeetingGraph,
     * and LeaveFinishTask runs on that looper.
     */
    private val mainHandler = Handler()

    private var mainApplication: MainApplication? = null


    private val meetingActivityStateSubject: BehaviorSubject<MeetingActivityState> = BehaviorSubject.createDefault(MeetingActivityState.NONE)
    val meetingActivityStateObservable: Observable<MeetingActivityState> = meetingActivityStateSubject.distinctUntilChanged()
    /**
     * Backed by the subject, so every assignment is published; the !! in the getter holds because
     * the subject starts with NONE and is never completed here.
     */
    var meetingActivityState: MeetingActivityState
        get() = meetingActivityStateSubject.value!!
        set(value) = meetingActivityStateSubject.onNext(value)


    var activityId: Int = -1

    var sessionId: Int = -1

    var viewIndex: Int = -1
    var panelIndex: Int = -1
    var displayMode: Int = 1

    /**
     * Stops user services with code 0, unregisters the user injector and clears userComponent so
     * that startUserSession can build a new one.
     */
    fun releaseUserComponent() {
        userComponent?.getServiceManager()?.stop(0)
        userInjector?.let { injector -> mainApplication?.getComponent()?.removeInjector(injector) }
        userComponent = null
    }

    // 初始化依赖注入
    fun initApplication(application: MainApplication) {
        Logger.warn("DaggerGraph", "onAppInit")
        mainApplication = application
        val appComponentBuilder = AppComponentImpl.builder()
        appComponentBuilder.setApplication(application)
        // ActivityTracker is the context module; leaveMeeting later reads currentActivity from it
        // to find the MeetingActivity.
        appComponentBuilder.setContextModule(ActivityTracker(application))

        appComponent = appComponentBuilder.build()
        appComponent?.inject(application)

        val dispatchInjector = DispatchingInjectorHolder()
        appInjector = dispatchInjector
        appComponent?.inject(appInjector!!)
        application.getComponent().addInjector(dispatchInjector)

        appComponent?.engineService?.onStart()
    }

    fun startUserSession(nickName: String) {
        // Repeated calls do nothing while a user session exists, and calls before initApplication
        // also do nothing.
        if (appComponent != null && userComponent == null) {
            userComponent = appComponent!!.userComponentBuilder.create()
            val injector = DispatchingInjectorHolder()
            userInjector = injector
            userComponent?.inject(userInjector!!)
            mainApplication?.getComponent()?.addInjector(injector)

            userComponent?.getServiceManager()?.onStart()
            userComponent?.getUserState()?.setNickname(nickName)
        }
    }

    /**
     * Builds the meeting component from the user component's session repository, with meetingInfo
     * as its data module. Without an active user session the call does nothing.
     */
    fun enterMeeting(application: MainApplication, meetingInfo: MeetingStateStore) {
        userComponent?.let { userComponent ->
            val injector = DispatchingInjectorHolder()
            meetingInjector = injector

            Logger.verbose("DaggerGraph", "onInMeeting meetingState: $meetingActivityState")
            val meetingComponentBuilder = userComponent.getSessionRepository()
            meetingComponentBuilder.dataModule(meetingInfo)
            meetingComponent = meetingComponentBuilder.build()

            Logger.warn("DaggerGraph", "will inject meeting injector, and add to multi module injector .")
            meetingComponent?.inject(injector)
            application.getComponent().addInjector(injector)
            meetingComponent?.getServiceEngine()?.onStart()
        }
    }

    fun leaveMeeting(application: MainApplication, errorCode: Int) {
        Logger.warn("DaggerGraph", "begin onLeaveMeeting meetingActivityState: $meetingActivityState err: $errorCode")
        // A call while the state is NONE returns at once; for example, a leave that arrives after
        // LeaveFinishTask has reset the state is ignored.
        if (meetingActivityState == MeetingActivityState.NONE) return

        // Set before teardown, so observers of meetingActivityStateObservable see LEAVE_MEETING
        // while it runs.
        meetingActivityState = MeetingActivityState.LEAVE_MEETING

        meetingComponent?.getSharedStore()?.showDialog(DialogStore.DialogType.UNSPECIFIED)
        meetingComponent?.getServiceEngine()?.stop(errorCode)
        meetingInjector?.let { injector -> application.getComponent().removeInjector(injector) }

        Logger.warn("DaggerGraph", "leave change mainThread")
        // UI cleanup has to run on the main thread; when the caller is on another thread, the same
        // steps are posted as LeaveMainThreadTask.
        if (Looper.getMainLooper() == Looper.myLooper()) {
            Logger.warn("DaggerGraph", "leave in MainLooper ")
            FloatPermissionManager.dismissDialog()
            RemoteBoardManager2.INSTANCE.destroy()
            RemoteBoardManager.destroyMarkView()

            appComponent?.contextModule?.currentActivity?.let { activityRef ->
                if (activityRef.get() is MeetingActivity) {
                    (activityRef.get() as MeetingActivity).finishSelf()
                }
            }
        } else {
            AndroidSchedulers.mainThread().scheduleDirect(LeaveMainThreadTask)
        }

        meetingInjector = null
        meetingComponent = null

        activityId = -1
        sessionId = -1

        // The state stays LEAVE_MEETING until LeaveFinishTask runs 500 ms later, which is why the
        // closing log still shows it.
        mainHandler.postDelayed(LeaveFinishTask, 500)
        Logger.warn("DaggerGraph", "end finish onLeaveMeeting meetingActivityState: $meetingActivityState")
    }
}
