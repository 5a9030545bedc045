package com.evrebex.scorpion.teams.module.statistics

import com.evrebex.scorpion.teams.util.RnEventSender
import com.facebook.react.bridge.Arguments
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.ReactContextBaseJavaModule
import com.synevel.remoteboard.EventPoster
import io.reactivex.Observable
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers
import io.reactivex.subjects.BehaviorSubject
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors

/**
 * Bridges event codes posted by the remote board library to JS as EVENT_POST_FRIDAY_CODE_EVENT,
 * adding any extra values to the payload.
 */
class FridayStatisticsModule(reactContext: ReactApplicationContext) :
    ReactContextBaseJavaModule(reactContext) {
    private val eventCompositeDisposable: CompositeDisposable = CompositeDisposable()
    override fun getConstants(): MutableMap<String, Any> {
        val constants = HashMap<String, Any>()
        // The key and value are the same, so JS can use the constant directly as the event name to
        // subscribe to.
        constants[EVENT_POST_FRIDAY_CODE_EVENT] = EVENT_POST_FRIDAY_CODE_EVENT
        return constants
    }

    init {
        // The subject is a BehaviorSubject, so this subscription immediately receives the latest
        // code. A module created after an event has been posted sends that code again. The empty
        // default is dropped by the check below.
        // Each code is paired with its extra values as it is emitted, before the thread hop.
        eventCompositeDisposable.add(eventCodeObservable.map { it to eventValues }.observeOn(Schedulers.single())
            .subscribe { (eventCode: String, values: Map<String, String>?) ->
                if (!eventCode.isNullOrEmpty()) {
                    val writableMap = Arguments.createMap()
                    writableMap.putString("event_code", eventCode)
                    // These are added after "event_code", so an extra value with that key replaces
                    // the code in the payload.
                    values?.forEach { (key: String, value: String?) ->
                        writableMap.putString(
                            key, value
                        )
                    }
                    // Observing on Schedulers.single() sends events to JS one at a time, in the
                    // order they were emitted.
                    RnEventSender.sendMap(
                        reactApplicationContext, EVENT_POST_FRIDAY_CODE_EVENT, writableMap
                    )
                }
            })
        // Event codes posted by the remote board library are forwarded to JS through this module
        EventPoster.setPostEventHandler { code, extParam ->
            scheduleEvent(
                code, extParam
            )
        }
    }

    override fun onCatalystInstanceDestroy() {
        super.onCatalystInstanceDestroy()
        // Only this instance's subscription ends. The subject and the posting handler are static
        // and remain.
        eventCompositeDisposable.dispose()
    }

    override fun getName(): String {
        return NAME
    }

    companion object {
        private const val NAME = "FridayStat"

        private const val EVENT_POST_FRIDAY_CODE_EVENT = "EVENT_POST_FRIDAY_CODE_EVENT"
        /**
         * These are static, so every module instance shares the same latest code and extra values.
         */
        private val eventCodeSubject: BehaviorSubject<String> = BehaviorSubject.createDefault("")
        private val eventCodeObservable: Observable<String> = eventCodeSubject

        // Extra values sent along with the next emitted event code
        var eventValues: Map<String, String>? = null
        /**
         * A single thread runs the posting tasks in submission order, so each values-and-code pair
         * is published before the next one starts.
         */
        private val mPostThreadExecutor: ExecutorService = Executors.newSingleThreadExecutor()

        internal fun emitEventCode(code: String) {
            eventCodeSubject.onNext(code)
        }

        fun scheduleEvent(code: String, extParam: Map<String, String>? = null) {
            Schedulers.from(mPostThreadExecutor).scheduleDirect(
                EventPostTask(
                    extParam, code
                )
            )
        }
    }
}
