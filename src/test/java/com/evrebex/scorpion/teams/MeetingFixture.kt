package com.evrebex.scorpion.teams

import android.os.Looper
import com.evrebex.scorpion.teams.libs.maxme.media.MediaEngineImpl
import com.evrebex.scorpion.teams.libs.maxme.meeting.IMeetingEngine
import com.evrebex.scorpion.teams.libs.maxme.meeting.MeetingEngineImpl
import com.evrebex.scorpion.teams.module.spstore.SharedPreferenceStoreModule
import com.facebook.react.bridge.ReactApplicationContext
import com.fenranor.maxme.stubs.MaxEngineHost
import com.fenranor.maxme.stubs.ShadowRoomJNI
import java.time.Duration
import java.util.concurrent.Executors
import java.util.concurrent.TimeUnit
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/**
 * The meeting the service tests share: the MaxME stand-in reset, the meeting and media engines on one
 * engine thread, the services on another; [join] enters meeting 100200300. Call [close] after each test.
 */
class MeetingFixture(private val mainLooperStep: Duration = Duration.ZERO) {
    val app = RuntimeEnvironment.getApplication() as MainApplication
    val engineThread = Executors.newSingleThreadScheduledExecutor()
    val serviceThread = Executors.newSingleThreadScheduledExecutor()
    val engine = MeetingEngineImpl(app, engineThread, engineThread)
    val media = MediaEngineImpl(app, engineThread, engineThread)

    init {
        MaxEngineHost.reset()
        SharedPreferenceStoreModule(ReactApplicationContext(app)) // the RN module keeps the last meeting
        engine.init("http://127.0.0.1:1/", "")
        engine.registerObservers()
    }

    /** Runs the engine, the MaxME stand-in, the services and the main looper until [until] holds (5 s at most). */
    fun settle(until: () -> Boolean = { true }) {
        val end = System.currentTimeMillis() + 5_000
        do {
            repeat(2) {
                engineThread.submit {}.get(5, TimeUnit.SECONDS)
                MaxEngineHost.awaitIdle()
                serviceThread.submit {}.get(5, TimeUnit.SECONDS)
                shadowOf(Looper.getMainLooper()).idleFor(mainLooperStep)
            }
        } while (!until() && System.currentTimeMillis() < end)
    }

    /** Signs in and joins meeting 100200300: as its creator, or as a participant of a meeting someone else opened. */
    fun join(asCreator: Boolean = true): IMeetingEngine.ConferenceInfo {
        engine.authenticate("token-1", "Alice") {}
        settle()
        var result: IMeetingEngine.VcsResult<IMeetingEngine.ConferenceInfo>? = null
        if (asCreator) {
            engine.createAndJoinConference("100200300", true, false) { result = it }
        } else {
            ShadowRoomJNI.openMeeting("100200300", "Weekly")
            engine.joinConference("100200300", "", "", true, false) { result = it }
        }
        settle { result != null }
        return result!!.data!!
    }

    fun close() {
        engineThread.shutdownNow()
        serviceThread.shutdownNow()
    }
}
