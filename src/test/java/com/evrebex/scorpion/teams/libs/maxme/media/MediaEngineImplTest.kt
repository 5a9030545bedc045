/*
 * Drives MediaEngineImpl over MaxApiEngine's room, while MaxEngineHost, ShadowRoomJNI and
 * ShadowDeviceJNI produce remote members, devices and replies. setUp resets MaxEngineHost,
 * authenticates, creates a room as host and records the own uuid. It then registers the engine's
 * observers and four listeners, which each add a tagged list to heard. Tests call engine methods
 * or inject events, settle, then compare callback results and the heard entries filtered by tag.
 * One single-thread executor serves as both engine executors, so settle can drain it alongside
 * MaxEngineHost.
 */
package com.evrebex.scorpion.teams.libs.maxme.media

import android.content.Intent
import android.view.SurfaceView
import com.facebook.react.bridge.ReactApplicationContext
import com.fenranor.maxme.MaxApiEngine
import com.fenranor.maxme.model.MaxCallback
import com.fenranor.maxme.model.MaxCameraStateReason
import com.fenranor.maxme.model.MaxContentState
import com.fenranor.maxme.model.MaxDeviceInfo
import com.fenranor.maxme.model.MaxJoinOption
import com.fenranor.maxme.model.MaxResolution
import com.fenranor.maxme.model.MaxRet
import com.fenranor.maxme.model.MaxSpeakerType
import com.fenranor.maxme.stubs.MaxEngineHost
import com.fenranor.maxme.stubs.ShadowDeviceJNI
import com.fenranor.maxme.stubs.ShadowRoomJNI
import java.util.Collections
import java.util.concurrent.Executors
import java.util.concurrent.TimeUnit
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** The media engine over the MaxME stand-in: self creates a meeting (host), Bob joins as needed. */
@RunWith(RobolectricTestRunner::class)
class MediaEngineImplTest {
    private val executor = Executors.newSingleThreadScheduledExecutor()
    private val engine = MediaEngineImpl(RuntimeEnvironment.getApplication(), executor, executor)
    /**
     * Synchronized because listeners add entries from engine threads while the test thread reads
     * them.
     */
    private val heard: MutableList<List<Any?>> = Collections.synchronizedList(ArrayList())
    /**
     * Assigned in setUp from the room info once creation has finished.
     */
    private lateinit var selfUuid: String

    private val mediaListener = object : MediaApi.MediaEventListener {
        override fun onRemoteMuteChanged(uuid: String, operatorUUID: String, operatorUserID: String, operatorNickname: String, isOpen: Boolean) {
            heard.add(listOf("mic", uuid, isOpen))
        }
    }
    private val videoListener = object : MediaApi.VideoEventListener {
        override fun onCameraStateChanged(uid: String, operatorUuid: String, operatorUserId: String, reason: MaxCameraStateReason, isOn: Boolean) {
            heard.add(listOf("camera", uid, operatorUuid, reason, isOn))
        }
        override fun onActiveVideoEnabled(activeId: Int, uid: String, enabled: Boolean) { heard.add(listOf("activeEnabled", activeId, uid, enabled)) }
        override fun onActiveVideoSourceChanged(fromUuid: String) { heard.add(listOf("activeSource", fromUuid)) }
        override fun onActiveVideoFirstFrameRendered(rendered: Boolean) { heard.add(listOf("activeFirstFrame", rendered)) }
    }
    private val contentListener = object : MediaApi.NetworkEventListener {
        override fun onContentPausedChanged(isPaused: Boolean) { heard.add(listOf("contentPaused", isPaused)) }
    }
    private val deviceListener = object : MediaApi.DeviceEventListener {
        override fun onDeviceAdded(device: MaxDeviceInfo) { heard.add(listOf("deviceAdded", device.guid)) }
        override fun onDeviceRemoved(device: MaxDeviceInfo) { heard.add(listOf("deviceRemoved", device.guid)) }
        // Device errors are not recorded, so no test can assert on them.
        override fun onDeviceError(device: MaxDeviceInfo, error: MaxRet?) {}
    }

    /** Waits for the engine's queue, the stand-in's event thread, and the listener tasks they queue. */
    private fun settle() {
        // Each round drains the executor and then MaxEngineHost. Three rounds give work that
        // passes back and forth between them time to finish.
        repeat(3) {
            executor.submit {}.get(5, TimeUnit.SECONDS)
            MaxEngineHost.awaitIdle()
        }
    }

    /**
     * Iterating a synchronizedList needs the list's own lock; filter also returns a copy, so later
     * appends don't change the result.
     */
    private fun heard(kind: String) = synchronized(heard) { heard.filter { it[0] == kind } }

    @Before fun setUp() {
        MaxEngineHost.reset()
        MaxApiEngine.authenticate("token-1", "Alice")
        val room = MaxApiEngine.room()
        room.create(MaxJoinOption().apply { no = "100200300"; topic = "Weekly" }, object : MaxCallback {
            override fun callback(ret: MaxRet) {}
        })
        MaxEngineHost.awaitIdle()
        // Read only after awaitIdle, because room creation finishes on MaxEngineHost's side and
        // getRoomInfo must then be non-null.
        selfUuid = room.getRoomInfo()!!.selfUuid
        engine.registerObservers()
        engine.addMediaEventListener(mediaListener)
        engine.addVideoListener(videoListener)
        engine.addNetworkListener(contentListener)
        engine.addDeviceListener(deviceListener)
        settle()
    }

    @After fun tearDown() {
        executor.shutdownNow()
    }

    @Test fun localMicMuteAndUnmuteReachTheAudioListener() {
        val results = Collections.synchronizedList(ArrayList<Boolean>())
        engine.openLocalAudio(false) { results.add(it) }
        settle()
        engine.openLocalAudio(true) { results.add(it) }
        settle()

        // Both the mute and the unmute report success to their callbacks.
        assertEquals(listOf(true, true), results)
        // the flag means "open" for the consumer: muted is false
        assertEquals(listOf(listOf("mic", selfUuid, false), listOf("mic", selfUuid, true)), heard("mic"))
    }

    @Test fun hostTurnsOnARemoteCameraAndHearsItUnmuted() {
        // Returns the joined member's uuid; the member starts with video off.
        val bob = ShadowRoomJNI.memberJoins("Bob", video = false)
        settle()
        var ret: MaxRet? = null
        // The camera event arrives only after the member's reply below, and it arrives once.
        engine.openRemoteVideo(bob, true) { ret = it }
        settle()
        ShadowRoomJNI.memberRepliesCamera(bob, true)
        settle()

        assertEquals(0, ret!!.code)
        // single() requires exactly one camera event. It names the member as uid, and its isOn is
        // true.
        val camera = heard("camera").single()
        assertEquals(bob, camera[1])
        assertEquals(true, camera[4])
    }

    @Test fun activeSpeakerSubscriptionReportsItsIdSourceAndFirstFrame() {
        val bob = ShadowRoomJNI.memberJoins("Bob")
        settle()
        var subscribed: Pair<Boolean, Int>? = null
        // The callback reports success and the id of the active-video subscription.
        engine.addActiveVideo(SurfaceView(RuntimeEnvironment.getApplication()), MaxResolution.RESOLUTION_360) { ok, id -> subscribed = ok to id }
        settle()

        val activeId = subscribed!!.second
        assertTrue(subscribed!!.first)
        // The enabled event carries the same active id the subscribe callback returned.
        assertEquals(listOf("activeEnabled", activeId, bob, true), heard("activeEnabled").single())
        assertEquals(listOf("activeSource", bob), heard("activeSource").single())
        // cleared before subscribing, then the first frame arrives
        assertEquals(listOf(false, true), heard("activeFirstFrame").map { it[1] })
    }

    @Test fun contentShareStartsAndStops() {
        val room = MaxApiEngine.room()
        // The projection Intent has to be set before startContentShare; the next test shows that a
        // share without it is refused.
        engine.setMediaProjectionResult(Intent("media-projection"))
        var started: MaxRet? = null
        engine.startContentShare { started = it }
        settle()
        assertEquals(0, started!!.code)
        assertEquals(MaxContentState.CONTENT_STATE_PLAY, room.getRoomInfo()!!.contentState)

        engine.stopContentShare()
        settle()
        assertEquals(MaxContentState.CONTENT_STATE_NONE, room.getRoomInfo()!!.contentState)
        // Over the start and the stop, the network listener hears exactly two not-paused events.
        assertEquals(listOf(false, false), heard("contentPaused").map { it[1] })
    }

    @Test fun contentShareIsRefusedWithoutTheProjectionGrant() {
        var started: MaxRet? = null
        engine.startContentShare { started = it }
        settle()

        // Any nonzero code counts as a refusal, and the room's content state stays NONE.
        assertTrue(started!!.code != 0)
        assertEquals(MaxContentState.CONTENT_STATE_NONE, MaxApiEngine.room().getRoomInfo()!!.contentState)
    }

    @Test fun pluggedHeadsetIsListedSelectedAndHeard() {
        // Returns the new wired headset device, whose guid is used below.
        val headset = ShadowDeviceJNI.plugSpeaker("Headset", MaxSpeakerType.WIRED_HEADSET)
        settle()

        assertEquals(listOf("deviceAdded", headset.guid), heard("deviceAdded").single())
        assertTrue(engine.getSpeakerDevices().any { it.guid == headset.guid })
        // Plugging the headset made it the current speaker type.
        assertEquals(MaxSpeakerType.WIRED_HEADSET, engine.getSpeakerType())
        // Selecting any other listed speaker returns 0 and moves the type off WIRED_HEADSET.
        assertEquals(0, engine.selectSpeaker(engine.getSpeakerDevices().first { it.guid != headset.guid }.guid))
        assertTrue(engine.getSpeakerType() != MaxSpeakerType.WIRED_HEADSET)
    }

    @Test fun mediaModuleInitLocksTheCameraOrientationAndDumpsAMembersVideo() {
        // The module wraps the same engine the listeners are registered on.
        val module = MediaEngineModule(ReactApplicationContext(RuntimeEnvironment.getApplication()), engine) // RN MaxMediaAPI
        val bob = ShadowRoomJNI.memberJoins("Bob")
        // initMediaEngine is what locks the camera orientation checked below.
        module.initMediaEngine()
        module.toggleVideoDump("100200300", bob, true, 0)
        settle()

        assertTrue(ShadowDeviceJNI.orientationLocked)
        // The room reports the dump as on for the joined member.
        assertTrue(MaxApiEngine.room().getVideoDumpStatus(bob, 2))
    }
}
