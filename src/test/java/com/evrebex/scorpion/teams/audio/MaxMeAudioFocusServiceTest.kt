/*
 * Sends audio focus changes in through ShadowRoomJNI and checks that the service built by
 * ExecutorMediaAppDataFactory copies them into AppInfo.audioFocusStatus only while it is started.
 * The fixture's service thread serves as both of its executors, and focus() settles the engine,
 * the service thread and the main looper before each assertion.
 */
package com.evrebex.scorpion.teams.audio

import com.evrebex.scorpion.teams.MeetingFixture
import com.evrebex.scorpion.teams.audio.di.ExecutorMediaAppDataFactory
import com.evrebex.scorpion.teams.dagger.app.data.AppInfo
import com.evrebex.scorpion.teams.dagger.meeting.data.AudioFocusType
import com.fenranor.maxme.model.MaxAudioFocusChangedType
import com.fenranor.maxme.stubs.ShadowRoomJNI
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The SDK's focus callbacks reach AppInfo through the media engine while the service runs. */
@RunWith(RobolectricTestRunner::class)
class MaxMeAudioFocusServiceTest {
    private val meeting = MeetingFixture()
    private val appInfo = AppInfo()
    private val service = ExecutorMediaAppDataFactory.newInstance(meeting.serviceThread, meeting.serviceThread, meeting.media, appInfo)

    private fun focus(type: MaxAudioFocusChangedType) {
        ShadowRoomJNI.audioFocus(type)
        meeting.settle()
    }

    @After fun tearDown() {
        meeting.close()
    }

    @Test fun engineFocusChangesAreMirroredUntilStop() {
        meeting.media.registerObservers() // the media engine's init (InitMediaEngineTask): registers its observers
        meeting.join()
        // The service starts after the join, so each change below happens inside the meeting.
        service.onStart()
        // PHONE_RING maps to PHONE_CALL_STATE_RING, RECORD maps to OTHER_APP, and REGAIN maps to
        // GAIN.
        focus(MaxAudioFocusChangedType.PHONE_RING)
        assertEquals(AudioFocusType.PHONE_CALL_STATE_RING, appInfo.audioFocusStatus)
        focus(MaxAudioFocusChangedType.RECORD)
        assertEquals(AudioFocusType.OTHER_APP, appInfo.audioFocusStatus)
        focus(MaxAudioFocusChangedType.REGAIN)
        assertEquals(AudioFocusType.GAIN, appInfo.audioFocusStatus)

        // After stop(0), a PHONE change leaves GAIN in place, which shows the service has stopped
        // copying changes.
        service.stop(0)
        focus(MaxAudioFocusChangedType.PHONE)
        assertEquals(AudioFocusType.GAIN, appInfo.audioFocusStatus)
    }
}
