/*
 * Checks the MaxApiEngine facade over the engine host: init and authentication, speaker listing
 * and selection, headset plug events, and network detection progress. setUp resets MaxEngineHost
 * so each test starts from its reset state. Callbacks that arrive asynchronously are waited for
 * with awaitIdle before they are read.
 */
package com.fenranor.maxme

import org.robolectric.RuntimeEnvironment
import com.fenranor.maxme.model.MaxDeviceInfo
import com.fenranor.maxme.model.MaxRet
import com.fenranor.maxme.model.MaxSpeakerType
import com.fenranor.maxme.observer.MaxDeviceObserver
import com.fenranor.maxme.observer.MaxNetDetectionObserver
import com.fenranor.maxme.stubs.MaxEngineHost
import com.fenranor.maxme.stubs.ShadowDeviceJNI
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class MaxApiEngineTest {
    @Before fun setUp() {
        MaxEngineHost.reset()
    }

    @Test fun initAndAuthenticate() {
        // initSingleton is called before init, and init returns true for parameters carrying a
        // server URL.
        MaxApiEngine.initSingleton(RuntimeEnvironment.getApplication(), MaxOption())
        assertTrue(MaxApiEngine.init(MaxParameters().apply { server = "http://127.0.0.1:1/" }))
        assertTrue(MaxApiEngine.getVersion().sdkVersion.isNotEmpty())

        // Code 0 means success, and the host records the token. An empty token yields a nonzero
        // code.
        assertEquals(0, MaxApiEngine.authenticate("token-1", "Alice").code)
        assertEquals("token-1", MaxEngineHost.token)
        assertNotEquals(0, MaxApiEngine.authenticate("", "Alice").code)
    }

    /**
     * Speakers start listed as earpiece then speaker phone, with speaker phone in use. Selecting
     * by a listed guid returns 0 and switches the speaker. A string that is not a listed guid
     * returns a negative code and leaves the choice unchanged.
     */
    @Test fun speakersAreListedAndSelectedByGuid() {
        val device = MaxApiEngine.device()
        val speakers = device.listSpeakersSpec()
        assertEquals(listOf(MaxSpeakerType.EARPIECE, MaxSpeakerType.SPEAKER_PHONE), speakers.map { it.subType })
        assertEquals(MaxSpeakerType.SPEAKER_PHONE, device.usedSpeakerType())

        assertEquals(0, device.selectSpeaker(speakers[0].guid))
        assertEquals(MaxSpeakerType.EARPIECE, device.usedSpeakerType())
        assertTrue(device.selectSpeaker("Earpiece, 1") < 0)
        assertEquals(MaxSpeakerType.EARPIECE, device.usedSpeakerType())
    }

    @Test fun pluggedHeadsetIsReportedAndUsed() {
        val added = ArrayList<MaxDeviceInfo>()
        MaxApiEngine.device().setDeviceObserver(object : MaxDeviceObserver {
            override fun onDeviceAdded(device: MaxDeviceInfo) { added.add(device) }
            override fun onDeviceError(device: MaxDeviceInfo, errorCode: MaxRet) {}
            override fun onDeviceRemoved(device: MaxDeviceInfo) {}
        })
        // The plug event is delivered asynchronously, so the host is drained before the observer's
        // list is read.
        ShadowDeviceJNI.plugSpeaker("Headset", MaxSpeakerType.WIRED_HEADSET)
        MaxEngineHost.awaitIdle()

        assertEquals(listOf("Headset"), added.map { it.name })
        // The plugged headset becomes the used speaker and a third entry in the speaker list.
        assertEquals(MaxSpeakerType.WIRED_HEADSET, MaxApiEngine.device().usedSpeakerType())
        assertEquals(3, MaxApiEngine.device().listSpeakersSpec().size)
    }

    /**
     * Progress must end at 100 and never go down, which the sorted copy matching the original list
     * shows.
     */
    @Test fun netDetectionReportsProgressToTheEnd() {
        val percents = ArrayList<Int>()
        MaxApiEngine.netDetection().setNetDetectionObserver(object : MaxNetDetectionObserver {
            override fun onChecking(percent: Int, json: String) { percents.add(percent) }
        })
        MaxApiEngine.netDetection().startCheck()
        MaxEngineHost.awaitIdle()
        assertEquals(100, percents.last())
        assertEquals(percents.sorted(), percents)
    }
}
