/*
 * Joins a meeting through MeetingFixture as creator or participant, builds CloudRecordService over
 * it, and checks the code that startCloudRecord hands to its callback. The service reads a
 * MeetingStateStore whose members are taken from the engine right after joining. The fixture's
 * serviceThread serves as both of its executors.
 */
package com.evrebex.scorpion.teams.meeting.factory.service

import com.evrebex.scorpion.teams.MeetingFixture
import com.evrebex.scorpion.teams.dagger.app.data.NetworkState
import com.evrebex.scorpion.teams.dagger.meeting.data.DialogStore
import com.evrebex.scorpion.teams.dagger.meeting.data.MeetingMember
import com.evrebex.scorpion.teams.dagger.meeting.data.MeetingStateStore
import com.evrebex.scorpion.teams.di.app.ActivityTracker
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** Cloud record: -1 without network, -3 without the record permission, else the engine's code. */
@RunWith(RobolectricTestRunner::class)
class CloudRecordServiceTest {
    private val meeting = MeetingFixture()
    private val network = NetworkState()
    private lateinit var service: CloudRecordService

    private fun join(asCreator: Boolean) {
        val store = MeetingStateStore(meeting.join(asCreator))
        // Engine members are wrapped as MeetingMember once the join has returned.
        store.members = ArrayList(meeting.engine.members!!.map { MeetingMember(it) })
        service = CloudRecordService(meeting.serviceThread, meeting.serviceThread, meeting.app, meeting.engine, store, network,
            DialogStore(), ActivityTracker(meeting.app))
        // Started before any record request.
        service.onStart()
    }

    private fun record(): Int? {
        var code: Int? = null
        service.startCloudRecord { code = it }
        // Waits until the callback has set code.
        meeting.settle { code != null }
        return code
    }

    @After fun tearDown() {
        service.stop(0)
        meeting.close()
    }

    @Test fun theOrganizerStartsTheRecord() {
        join(asCreator = true)
        assertEquals(0, record())
    }

    @Test fun withoutNetworkTheRecordIsNotRequested() {
        join(asCreator = true)
        // Turned off after joining and before the request, so only the record call sees no
        // network.
        network.isNetworkAvailable = false
        assertEquals(-1, record())
    }

    @Test fun aParticipantWithoutTheRecordPermissionIsRefused() {
        join(asCreator = false)
        assertEquals(-3, record())
    }
}
