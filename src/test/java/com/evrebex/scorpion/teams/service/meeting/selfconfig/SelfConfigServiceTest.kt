/*
 * Drives SelfConfigServiceImpl against a meeting joined through MeetingFixture and checks two
 * paths. In the first, turning audio on in LocalMediaState must show up as one remote-mute event
 * for the self member on the media engine. In the second, an AUTO_OPEN content status must make
 * the screen ask for the camera permission, and a refusal must reach the meeting engine's fetch
 * listener and leave video off. Both listeners are added before the join so no event is missed.
 * setUp then registers the media observers, fills the store's members, and starts and settles the
 * service, in that order.
 */
package com.evrebex.scorpion.teams.service.meeting.selfconfig

import android.Manifest
import android.content.pm.PackageManager
import androidx.fragment.app.FragmentActivity
import com.evrebex.scorpion.teams.MeetingFixture
import com.evrebex.scorpion.teams.dagger.app.data.AppInfo
import com.evrebex.scorpion.teams.dagger.app.data.PermissionDialogState
import com.evrebex.scorpion.teams.dagger.meeting.data.DialogStore
import com.evrebex.scorpion.teams.dagger.meeting.data.LocalMediaState
import com.evrebex.scorpion.teams.dagger.meeting.data.MeetingMember
import com.evrebex.scorpion.teams.dagger.meeting.data.MeetingStateStore
import com.evrebex.scorpion.teams.dagger.meeting.data.OpenMode
import com.evrebex.scorpion.teams.di.app.ActivityTracker
import com.evrebex.scorpion.teams.libs.maxme.media.MediaApi
import com.evrebex.scorpion.teams.libs.maxme.meeting.IMeetingEngine
import java.time.Duration
import java.util.Collections
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** Own camera and mic: the local media state reaches the engines; a refused permission is reported. */
@RunWith(RobolectricTestRunner::class)
class SelfConfigServiceTest {
    private val meeting = MeetingFixture(mainLooperStep = Duration.ofMillis(300))
    private val local = LocalMediaState()
    /**
     * Permission names that the engine reports as denied, in arrival order; it is a synchronized
     * list because listener callbacks write it while the test reads it.
     */
    private val denied = Collections.synchronizedList(ArrayList<String>())
    /**
     * Each remote-mute event as a (member uuid, mute flag) pair; the test compares the whole list,
     * so any extra event fails it.
     */
    private val micChanges = Collections.synchronizedList(ArrayList<Pair<String, Boolean>>())
    private lateinit var service: SelfConfigServiceImpl
    private lateinit var screen: FragmentActivity

    /**
     * The one member the engine flags as self; single throws if there are none or several, and !!
     * throws if the engine has no member list yet.
     */
    private fun self() = meeting.engine.members!!.single { it.isSelf }

    @Before fun setUp() {
        meeting.engine.addFetchListener(object : IMeetingEngine.FetchListener {
            override fun updateDeniedPermissions(permission: String) { denied.add(permission) }
        })
        meeting.media.addMediaEventListener(object : MediaApi.MediaEventListener {
            override fun onRemoteMuteChanged(uuid: String, operatorUUID: String, operatorUserID: String, operatorNickname: String, mute: Boolean) {
                micChanges.add(uuid to mute)
            }
        })
        val info = meeting.join()
        meeting.media.registerObservers() // the media engine's init (InitMediaEngineTask): registers its observers
        val store = MeetingStateStore(info)
        // The store gets its own MeetingMember wrappers of the engine's members, so the service
        // starts from the list the engine reported at the join.
        store.members = ArrayList(meeting.engine.members!!.map { MeetingMember(it) })
        val tracker = ActivityTracker(meeting.app)
        screen = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        service = SelfConfigServiceImpl(meeting.app, meeting.serviceThread, meeting.serviceThread, tracker,
            local, meeting.engine, meeting.media, store, AppInfo(), PermissionDialogState(), DialogStore())
        // Settling after onStart lets the startup work finish before a test changes local media
        // state.
        service.onStart()
        meeting.settle()
    }

    @After fun tearDown() {
        // The service is stopped before the fixture is closed, while the engine and media objects
        // it holds still exist.
        service.stop(0)
        meeting.close()
    }

    @Test fun theMicTurnedOnReachesTheEngine() {
        local.setAudioEnabled(true)
        // Waits only for the first event; the assertion then requires it to be the only one and to
        // carry the self uid with true.
        meeting.settle { micChanges.isNotEmpty() }
        assertEquals(listOf(self().uid to true), micChanges)
    }

    @Test fun aRefusedCameraIsReportedToTheEngine() {
        // The AUTO_OPEN content status is the trigger; the test expects the service to answer it
        // by asking the screen for the camera permission.
        local.setContentStatus(OpenMode.AUTO_OPEN)
        meeting.settle { shadowOf(screen).lastRequestedPermission != null }
        val asked = shadowOf(screen).lastRequestedPermission
        assertEquals(listOf(Manifest.permission.CAMERA), asked.requestedPermissions.toList())
        // Feeds the denial back through the activity with the same request code, the path a user's
        // refusal takes.
        screen.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, intArrayOf(PackageManager.PERMISSION_DENIED))
        meeting.settle { denied.isNotEmpty() }
        // The engine receives the short name CAMERA, not the full permission constant that was
        // requested.
        assertEquals(listOf("CAMERA"), denied)
        assertFalse(local.isVideoOn())
    }
}
