package com.evrebex.scorpion.teams.service.meeting.selfconfig

import android.Manifest
import android.content.pm.PackageManager
import android.os.Looper
import androidx.fragment.app.FragmentActivity
import com.evrebex.scorpion.teams.MainApplication
import com.evrebex.scorpion.teams.dagger.app.data.AppInfo
import com.evrebex.scorpion.teams.dagger.app.data.PermissionDialogState
import com.evrebex.scorpion.teams.dagger.meeting.data.DialogStore
import com.evrebex.scorpion.teams.dagger.meeting.data.LocalMediaState
import com.evrebex.scorpion.teams.dagger.meeting.data.MeetingMember
import com.evrebex.scorpion.teams.dagger.meeting.data.MeetingStateStore
import com.evrebex.scorpion.teams.dagger.meeting.data.OpenMode
import com.evrebex.scorpion.teams.di.app.ActivityTracker
import com.evrebex.scorpion.teams.libs.maxme.media.MediaApi
import com.evrebex.scorpion.teams.libs.maxme.media.MediaEngineImpl
import com.evrebex.scorpion.teams.libs.maxme.meeting.IMeetingEngine
import com.evrebex.scorpion.teams.libs.maxme.meeting.MeetingEngineImpl
import com.evrebex.scorpion.teams.module.spstore.SharedPreferenceStoreModule
import com.facebook.react.bridge.ReactApplicationContext
import com.fenranor.maxme.stubs.MaxEngineHost
import java.time.Duration
import java.util.Collections
import java.util.concurrent.Executors
import java.util.concurrent.TimeUnit
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/** Own camera and mic: the local media state reaches the engines; a refused permission is reported. */
@RunWith(RobolectricTestRunner::class)
@Config(application = MainApplication::class)
class SelfConfigServiceTest {
    private val app = RuntimeEnvironment.getApplication() as MainApplication
    private val engineThread = Executors.newSingleThreadScheduledExecutor()
    private val serviceThread = Executors.newSingleThreadScheduledExecutor()
    private val engine = MeetingEngineImpl(app, engineThread, engineThread)
    private val local = LocalMediaState()
    private val denied = Collections.synchronizedList(ArrayList<String>())
    private val media = MediaEngineImpl(app, engineThread, engineThread)
    private val micChanges = Collections.synchronizedList(ArrayList<Pair<String, Boolean>>())
    private lateinit var service: SelfConfigServiceImpl
    private lateinit var screen: FragmentActivity

    private fun settle(until: () -> Boolean = { true }) {
        val end = System.currentTimeMillis() + 5_000
        do {
            repeat(2) {
                engineThread.submit {}.get(5, TimeUnit.SECONDS)
                MaxEngineHost.awaitIdle()
                serviceThread.submit {}.get(5, TimeUnit.SECONDS)
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300))
            }
        } while (!until() && System.currentTimeMillis() < end)
    }

    private fun self() = engine.members!!.single { it.isSelf }

    @Before fun setUp() {
        MaxEngineHost.reset()
        SharedPreferenceStoreModule(ReactApplicationContext(app))
        engine.setParam("http://127.0.0.1:1/", "")
        engine.connect()
        engine.addFetchListener(object : IMeetingEngine.FetchListener {
            override fun updateDeniedPermissions(permission: String) { denied.add(permission) }
        })
        media.addMediaEventListener(object : MediaApi.MediaEventListener {
            override fun onRemoteMuteChanged(uuid: String, operatorUUID: String, operatorUserID: String, operatorNickname: String, mute: Boolean) {
                micChanges.add(uuid to mute)
            }
        })
        engine.joinConference("token-1", "Alice") {}
        settle()
        var result: IMeetingEngine.VcsResult<IMeetingEngine.ConferenceInfo>? = null
        engine.joinMeetingWithMode("100200300", true, false) { result = it }
        settle { result != null }
        media.release() // the media engine's init (InitMediaEngineTask): registers its observers
        val store = MeetingStateStore(result!!.data!!)
        store.members = ArrayList(engine.members!!.map { MeetingMember(it) })
        val tracker = ActivityTracker(app)
        screen = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        service = SelfConfigServiceImpl(app, serviceThread, serviceThread, tracker, local, engine,
            media, store, AppInfo(), PermissionDialogState(), DialogStore())
        service.onStart()
        settle()
    }

    @After fun tearDown() {
        service.stop(0)
        engineThread.shutdownNow()
    }

    @Test fun theMicTurnedOnReachesTheEngine() {
        local.setAudioEnabled(true)
        settle { micChanges.isNotEmpty() }
        assertEquals(listOf(self().uid to true), micChanges)
    }

    @Test fun aRefusedCameraIsReportedToTheEngine() {
        local.setContentStatus(OpenMode.AUTO_OPEN)
        settle { shadowOf(screen).lastRequestedPermission != null }
        val asked = shadowOf(screen).lastRequestedPermission
        assertEquals(listOf(Manifest.permission.CAMERA), asked.requestedPermissions.toList())
        screen.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, intArrayOf(PackageManager.PERMISSION_DENIED))
        settle { denied.isNotEmpty() }
        assertEquals(listOf("CAMERA"), denied)
        assertFalse(local.isVideoOn())
    }
}
