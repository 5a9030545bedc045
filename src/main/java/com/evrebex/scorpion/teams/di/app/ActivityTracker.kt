/*
 * Tracks the current activity and whether the app is in the foreground by listening to the
 * application's activity lifecycle callbacks. Lifecycle events push weak activity references and
 * foreground flags into two BehaviorSubjects. Their latest values back currentActivity and
 * isForeground, and their deduplicated streams back activityChanges and foregroundChanges.
 * Foreground state follows a counter raised in onActivityStarted and lowered in onActivityStopped.
 */
package com.evrebex.scorpion.teams.di.app

import android.app.Activity
import android.app.Application
import android.content.Context
import android.os.Bundle
import com.evrebex.scorpion.teams.MainApplication
import com.synevel.logger.Logger
import io.reactivex.Observable
import io.reactivex.subjects.BehaviorSubject
import java.lang.ref.WeakReference

/**
 * des: context 提供者
 */
class ActivityTracker(applicationContext: MainApplication) : Application.ActivityLifecycleCallbacks {

    /**
     * Counts started activities that have not yet stopped; only the transitions 0→1 and 1→0
     * publish a foreground change.
     */
    private var activeCount = 0
    val application: MainApplication = applicationContext
    private val activitySubject: BehaviorSubject<WeakReference<Activity>>
    private val foregroundSubject: BehaviorSubject<Boolean>
    private val foregroundObservable: Observable<Boolean>

    init {
        Logger.warn(TAG, "Module inited .")
        application.registerActivityLifecycleCallbacks(this)
        // Seeded with an empty reference, so currentActivity's !! has a value before any activity
        // is created.
        activitySubject = BehaviorSubject.createDefault(WeakReference(null))
        // Starts as true, so the first publishForeground(true) at launch is dropped by
        // foregroundObservable's distinctUntilChanged.
        foregroundSubject = BehaviorSubject.createDefault(true)
        foregroundObservable = foregroundSubject.distinctUntilChanged()
    }

    fun self(): ActivityTracker {
        return this
    }

    val context: Context
        get() = application
    val currentActivity: WeakReference<Activity>
        get() = activitySubject.value!!

    fun activityChanges(): Observable<WeakReference<Activity>> {
        // WeakReference keeps identity equals, so only re-publishing the same reference object is
        // suppressed; a fresh reference to the same activity still emits.
        return activitySubject.distinctUntilChanged()
    }

    fun publishActivity(value: WeakReference<Activity>) {
        activitySubject.onNext(value)
    }

    val isForeground: Boolean
        get() = foregroundSubject.value!!

    fun foregroundChanges(): Observable<Boolean> {
        return foregroundObservable
    }

    fun publishForeground(value: Boolean) {
        foregroundSubject.onNext(value)
    }

    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
        publishActivity(WeakReference(activity))
    }

    override fun onActivityDestroyed(activity: Activity) {
        // Clears only when the destroyed activity is still the current one, so a newer activity
        // that was already published is kept.
        if (currentActivity.get() == activity) publishActivity(WeakReference(null))
    }

    override fun onActivityPaused(activity: Activity) {
        Logger.verbose(TAG, "on $activity paused")
    }

    override fun onActivityResumed(activity: Activity) {
        if (currentActivity.get() != activity) publishActivity(WeakReference(activity))
        Logger.verbose(TAG, "on $activity resume")
    }

    override fun onActivityStarted(activity: Activity) {
        if (currentActivity.get() != activity) publishActivity(WeakReference(activity))
        Logger.verbose(TAG, "on activity onActivityStarted, mForegroundActivitiesCount = $activeCount, $activity")
        if (activeCount == 0) {
            Logger.warn(TAG, "on app enter foreground . ")
            publishForeground(true)
        }
        // Example: A starts (0→1, true); A opens B, so B starts (1→2) and A stops (2→1) with no
        // change; pressing home stops B (1→0) and publishes false.
        activeCount++
    }

    override fun onActivityStopped(activity: Activity) {
        activeCount--
        Logger.verbose(TAG, "on activity onActivityStopped, mForegroundActivitiesCount = $activeCount, $activity")
        if (activeCount == 0) {
            Logger.warn(TAG, "on app enter background . ")
            publishForeground(false)
        }
    }

    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}
    companion object {
        private const val TAG = "ContextModule"
    }
}
