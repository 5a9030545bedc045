/*
 * Exercises MeetingGraph's three scopes inside a Robolectric MainApplication. These are the app
 * component that exists once the application is up, a user component made by startUserSession, and
 * a meeting component made by enterMeeting and torn down by leaveMeeting. fieldValues reads every
 * declared field up the class chain by reflection, and groupServices pulls the services out of the
 * single List field of a ServiceGroup. Together they compare injected objects with the ones a
 * scope holds. tearDown releases the user component and clears two static FloatService flags, so
 * the next test starts without a session and without a service marked as running.
 */
package com.evrebex.scorpion.teams.di.app

import org.robolectric.RuntimeEnvironment
import com.evrebex.scorpion.teams.MainApplication
import com.evrebex.scorpion.teams.base.MeetingActivityState
import com.evrebex.scorpion.teams.base.MeetingGraph
import com.evrebex.scorpion.teams.common.BaseService
import com.evrebex.scorpion.teams.common.ManagedService
import com.evrebex.scorpion.teams.common.ServiceGroup
import com.evrebex.scorpion.teams.dagger.meeting.data.MeetingStateStore
import com.evrebex.scorpion.teams.injection.module.ReactModulePackage
import com.evrebex.scorpion.teams.libs.maxme.meeting.IMeetingEngine
import com.evrebex.scorpion.teams.module.spstore.SharedPreferenceStoreModule
import com.evrebex.scorpion.teams.module.conference.base.MeetingReactPackage
import com.evrebex.scorpion.teams.module.window.FloatService
import com.evrebex.scorpion.teams.ui.vote.VoteFragment
import com.evrebex.scorpion.teams.ui.waitroom.fragment.WaitingRoomFragment
import com.facebook.react.bridge.ReactApplicationContext
import com.fenranor.maxme.model.MaxContentState
import java.util.concurrent.TimeUnit
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLooper
import org.robolectric.util.ReflectionHelpers

/**
 * The hand-written components as MeetingGraph joins them (MainApplication.onCreate builds the app
 * scope). Pending: compiles once the core set and the screens' fragments are in.
 */
@RunWith(RobolectricTestRunner::class)
class AppComponentImplTest {
    /**
     * A getter, so each access rereads the application Robolectric created for the current test.
     */
    private val app: MainApplication get() = RuntimeEnvironment.getApplication() as MainApplication

    @After fun tearDown() {
        // A running session is reused by startUserSession, so releasing it here lets the next test
        // build a fresh user component.
        MeetingGraph.releaseUserComponent()
        // the meeting's KeepAliveService starts FloatService; Robolectric never runs it, so its flags stay set
        ReflectionHelpers.setStaticField(FloatService::class.java, "serviceRunning", false)
        ReflectionHelpers.setStaticField(FloatService::class.java, "starting", false)
    }

    @Test fun appStartBuildsTheAppScopeAndInjectsTheRnPackages() {
        // Null here would fail the test with a NullPointerException, so the app component must
        // already exist when the application is ready.
        val component = MeetingGraph.appComponent!!
        assertSame(app, component.contextModule!!.application)
        // Two reads of networkStore must return the same object, which shows the component keeps a
        // single app-scoped instance.
        assertSame(component.networkStore, component.networkStore)
        // one meeting engine per app: every RN package gets the same instance
        val engine = ReactModulePackage().conferenceControlEngine
        // fieldValues scans every field of MeetingReactPackage. single() requires exactly one
        // IMeetingEngine among them, and it must be the engine ReactModulePackage received.
        assertSame(engine, fieldValues(MeetingReactPackage()).filterIsInstance<IMeetingEngine>().single())
    }

    @Test fun userSessionServiceIsTheOneItsGroupStarts() {
        MeetingGraph.startUserSession("Ann")
        val user = MeetingGraph.userComponent!!
        MeetingGraph.startUserSession("Zoe") // a running session keeps its component and nickname
        assertSame(user, MeetingGraph.userComponent)
        // The second startUserSession call with another nickname left the first session's nickname
        // in place.
        assertEquals("Ann", user.getUserState().nickname)
        val fragment = WaitingRoomFragment()
        // The injector fills the fragment's mInternal. The ManagedService fields found in that
        // object are then matched against the services held by the user component's group.
        app.androidInjector().inject(fragment)
        val injected = fieldValues(fragment.mInternal.get()).filterIsInstance<ManagedService>()
        assertFalse(injected.isEmpty())
        val started = groupServices(user.getServiceManager())
        // For each injected service, exactly one grouped service of the same class must exist, and
        // it must be the very same instance, so the fragment gets no private copies.
        injected.forEach { service -> assertSame(started.single { it.javaClass == service.javaClass }, service) }
        // a second session after release has its own instances
        MeetingGraph.releaseUserComponent()
        MeetingGraph.startUserSession("Bob")
        // "in" checks each new service with contains against the old list, so no service of the
        // new session may equal one from the released session.
        assertTrue(groupServices(MeetingGraph.userComponent!!.getServiceManager()).none { it in started })
    }

    @Test fun meetingInjectorInjectsFragmentsUntilTheMeetingIsLeft() {
        MeetingGraph.startUserSession("Ann")
        SharedPreferenceStoreModule(ReactApplicationContext(app)) // RN makes it before any meeting: keeps the last one
        MeetingGraph.enterMeeting(app, MeetingStateStore(conferenceInfo()))
        val meeting = MeetingGraph.meetingComponent!!
        val fragment = VoteFragment()
        app.androidInjector().inject(fragment)
        assertNotNull(fragment.mInternal.get())
        // The meeting's service engine is captured before leaving, so its thread pool can still be
        // checked after the meeting scope is torn down.
        val meetingGroup = meeting.getServiceEngine() as BaseService
        // The activity state is set to IN_MEETING before leaving, as it is during a meeting. The
        // looper idle after leaveMeeting gives the leave time to complete.
        MeetingGraph.meetingActivityState = MeetingActivityState.IN_MEETING
        MeetingGraph.leaveMeeting(app, 0)
        ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS) // the leave finishes (state back to NONE)
        // the meeting's own pools are shut, the user scope's keep running
        assertTrue(meetingGroup.serviceThread.isShutdown)
        assertFalse((MeetingGraph.userComponent!!.getServiceManager() as BaseService).serviceThread.isShutdown)
        val late = VoteFragment()
        app.androidInjector().inject(late)
        // Once the meeting is left, injection leaves the lateinit mInternal unset, so reading it
        // throws UninitializedPropertyAccessException.
        assertThrows(UninitializedPropertyAccessException::class.java) { late.mInternal }
    }

    /**
     * Uses the first ShareSource and MaxContentState entries whatever they are, since these tests
     * only need a valid ConferenceInfo.
     */
    private fun conferenceInfo() = IMeetingEngine.ConferenceInfo("123", "topic", "pw", HashMap(), 0L,
        IMeetingEngine.InitMeetingState(IMeetingEngine.ShareSource.values()[0], ""), false, 0, "s1", "u1", "o1", "", MaxContentState.values()[0])

    /**
     * The cast requires a ServiceGroup, and single() requires exactly one List field in it; any
     * element that is not a ManagedService is dropped.
     */
    private fun groupServices(group: ManagedService): List<ManagedService> =
        fieldValues(group as ServiceGroup).filterIsInstance<List<*>>().single().filterIsInstance<ManagedService>()

    /**
     * Walks from the object's class through every superclass; Object's superclass is null, which
     * ends the sequence. Each field is made accessible and read, static fields included, where the
     * owner argument is ignored.
     */
    private fun fieldValues(owner: Any): List<Any?> =
        generateSequence<Class<*>>(owner.javaClass) { it.superclass }.flatMap { it.declaredFields.asSequence() }
            .map { it.isAccessible = true; it.get(owner) }.toList()
}
