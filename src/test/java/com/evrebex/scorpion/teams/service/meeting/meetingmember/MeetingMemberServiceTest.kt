/*
 * Tests how `MeetingMemberServiceImpl` builds and updates the roster in `MeetingStateStore` from
 * engine events over a joined `MeetingFixture`. `setUp` joins, lets Bob join before the service
 * exists, and then starts the service. The service therefore has to pick up members already in the
 * room, not only later joins. Each test triggers room events through `ShadowRoomJNI` and uses
 * `settle` to wait for the store to change.
 */
package com.evrebex.scorpion.teams.service.meeting.meetingmember

import com.evrebex.scorpion.teams.MeetingFixture
import com.evrebex.scorpion.teams.dagger.app.data.NetworkState
import com.evrebex.scorpion.teams.dagger.meeting.data.DialogStore
import com.evrebex.scorpion.teams.dagger.meeting.data.LocalMediaState
import com.evrebex.scorpion.teams.dagger.meeting.data.LocalRecordingStore
import com.evrebex.scorpion.teams.dagger.meeting.data.MeetingStateStore
import com.evrebex.scorpion.teams.dagger.meeting.data.MeetingViewState
import com.evrebex.scorpion.teams.dagger.meeting.data.VoteState
import com.evrebex.scorpion.teams.di.app.ActivityTracker
import com.fenranor.maxme.stubs.ShadowRoomJNI
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The meeting's roster, kept by the member service from the engines over the MaxME stand-in. */
@RunWith(RobolectricTestRunner::class)
class MeetingMemberServiceTest {
    private val meeting = MeetingFixture()
    private lateinit var store: MeetingStateStore
    private lateinit var service: MeetingMemberServiceImpl
    private lateinit var bob: String

    @Before fun setUp() {
        // The store is built from what `join` returns, so it describes the joined meeting.
        store = MeetingStateStore(meeting.join())
        // Bob joins before the service is created, so the service must load him from the engine's
        // existing list.
        bob = ShadowRoomJNI.memberJoins("Bob") // in the engine's list when the service starts
        meeting.settle()
        // Built after the settle above, so Bob's join is already complete inside the engines.
        service = MeetingMemberServiceImpl(meeting.serviceThread, meeting.serviceThread, meeting.app, meeting.media,
            meeting.engine, store, LocalMediaState(), DialogStore(), NetworkState(), ActivityTracker(meeting.app),
            LocalRecordingStore(), VoteState(), MeetingViewState())
        service.onStart()
        meeting.settle()
    }

    @After fun tearDown() {
        service.stop(0)
        meeting.close()
    }

    @Test fun aSecondMemberIsListedAfterSelf() {
        // Expected order is self first, then Bob.
        assertEquals(listOf(true, false), store.members.map { it.isSelf })
        assertEquals("Bob", store.members[1].getNicknameValue())
    }

    @Test fun aRaisedHandMarksTheMember() {
        assertFalse(store.members.single { it.uid == bob }.isRequestSpeaking())

        ShadowRoomJNI.memberRequestsSpeaking(bob)
        // The raised-hand event arrives asynchronously, so the check waits for it.
        meeting.settle { store.members.single { it.uid == bob }.isRequestSpeaking() }
        assertTrue(store.members.single { it.uid == bob }.isRequestSpeaking())
    }

    @Test fun theEnginesLevelsReachTheMemberAndOnesOwnMic() {
        val self = store.members.first { it.isSelf }
        // Without the media engine's observers, level events would not reach the members.
        meeting.media.registerObservers() // the media engine's init (InitMediaEngineTask): registers its observers
        // Self's mic is unmuted first, and the test waits for it; only then are the levels sent.
        ShadowRoomJNI.memberMutes(self.uid, false)
        meeting.settle { self.isAudioEnabled() }
        ShadowRoomJNI.memberLevel(bob, 30000)
        ShadowRoomJNI.memberLevel(self.uid, 10000)
        // The levels map to the numbers asserted below: self at 10000 is expected as 2 and Bob at
        // 30000 as 5. The members list in roster order gives [2, 5].
        meeting.settle { self.getVolumeLevel() == 2 }
        assertEquals(listOf(2, 5), store.members.map { it.getVolumeLevel() })
    }
}
