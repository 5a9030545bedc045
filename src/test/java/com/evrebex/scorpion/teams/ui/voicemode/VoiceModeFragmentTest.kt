/*
 * Drives the voice mode panel inside a small host activity, against real meeting stores and an
 * engine and media API that answer every call with false or null. Each test calls open, which adds
 * two members, creates the presenter and attaches the fragment, then acts on the views and checks
 * both the stores and the rendered text and icons. The presenter is passed through a companion
 * field that the host's injector reads when the fragment attaches, so open must set it before the
 * fragment is added.
 */
package com.evrebex.scorpion.teams.ui.voicemode

import android.Manifest
import android.graphics.Color
import android.os.Bundle
import android.os.Looper
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.evrebex.scorpion.teams.R
import com.evrebex.scorpion.teams.module.spstore.SharedPreferenceStoreModule
import com.facebook.react.bridge.ReactApplicationContext
import com.evrebex.scorpion.teams.dagger.app.data.AppInfo
import com.evrebex.scorpion.teams.dagger.app.data.PermissionDialogState
import com.evrebex.scorpion.teams.dagger.app.data.PermissionDialogType
import com.evrebex.scorpion.teams.dagger.meeting.data.AudioModeManager
import com.evrebex.scorpion.teams.dagger.meeting.data.DialogStore
import com.evrebex.scorpion.teams.dagger.meeting.data.LocalMediaState
import com.evrebex.scorpion.teams.dagger.meeting.data.MeetingMember
import com.evrebex.scorpion.teams.dagger.meeting.data.MeetingStateStore
import com.evrebex.scorpion.teams.dagger.meeting.data.MeetingToolbarState
import com.evrebex.scorpion.teams.dagger.meeting.data.MeetingViewState
import com.evrebex.scorpion.teams.dagger.meeting.data.ScreenShareStore
import com.evrebex.scorpion.teams.libs.maxme.media.MediaApi
import com.evrebex.scorpion.teams.libs.maxme.meeting.IMeetingEngine
import com.evrebex.scorpion.teams.ui.base.Presenter
import com.evrebex.scorpion.teams.util.ClickThrottle
import com.fenranor.maxme.model.MaxContentState
import dagger.Lazy
import dagger.android.AndroidInjector
import dagger.android.HasAndroidInjector
import java.lang.reflect.Proxy
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/** The voice mode panel in a host that injects its presenter as the meeting subcomponent does. */
@RunWith(RobolectricTestRunner::class)
class VoiceModeFragmentTest {
    class Host : AppCompatActivity(), HasAndroidInjector {
        override fun onCreate(savedInstanceState: Bundle?) {
            setTheme(androidx.appcompat.R.style.Theme_AppCompat_Light_NoActionBar)
            super.onCreate(savedInstanceState)
        }
        /**
         * Sets the fragment's mInternal to a Lazy that reads the companion's presenter when get is
         * called; any other object injected through this host fails the cast.
         */
        override fun androidInjector() = AndroidInjector<Any> { (it as VoiceModeFragment).mInternal = Lazy<Presenter<VoiceModeView>> { presenter } }
    }

    companion object {
        lateinit var presenter: VoiceModePresenter
    }

    /**
     * Builds a dynamic proxy for interface T. equals, hashCode and toString work by identity and
     * simple name, any method returning primitive boolean answers false, and every other method
     * returns null.
     */
    private inline fun <reified T> recorder(): T = Proxy.newProxyInstance(T::class.java.classLoader, arrayOf(T::class.java)) { proxy, m, args ->
        when (m.name) {
            "equals" -> proxy === args!![0]
            "hashCode" -> System.identityHashCode(proxy)
            "toString" -> T::class.java.simpleName
            else -> if (m.returnType == Boolean::class.javaPrimitiveType) false else null
        }
    } as T

    private val app = RuntimeEnvironment.getApplication()
    /**
     * The panel shows because this flag starts set; the first test checks that exit clears it.
     */
    private val viewState = MeetingViewState().apply { setShowVoiceModeView(true) }
    private val selfConfig = LocalMediaState()
    private val appInfo = AppInfo()
    private val dialogState = PermissionDialogState()
    /** The meeting store saves the last meeting through the RN prefs module, as the app has registered it. */
    private val prefs = SharedPreferenceStoreModule(ReactApplicationContext(RuntimeEnvironment.getApplication()))
    private val meetingInfo = MeetingStateStore(IMeetingEngine.ConferenceInfo("123", "topic", "pw", HashMap(), 0L,
        IMeetingEngine.InitMeetingState(IMeetingEngine.ShareSource.values()[0], ""), false, 0, "s1", "u1", "o1", "", MaxContentState.values()[0]))
    private val self = member("u1", "Me", true)

    /**
     * Each member gets the user id user-<uid> and the single permission string
     * unmuteLocalAudioEnable; the self member's uid u1 matches the user id given to the
     * ConferenceInfo above.
     */
    private fun member(uid: String, name: String, isSelf: Boolean = false) =
        MeetingMember(uid, "user-$uid", name, "", "android", "", false, isSelf, 0L, false, "android", arrayListOf()).apply {
            setPermissions(arrayListOf("unmuteLocalAudioEnable"))
        }

    /** The click throttle is process-wide: another test's click may have left it set. */
    @Before fun setUp() {
        // Resets the static lastCallTime to 0 by reflection, so the first click in each test is
        // not dropped as too soon after an earlier one.
        ClickThrottle::class.java.getDeclaredField("lastCallTime").apply { isAccessible = true }.setLong(null, 0L)
    }

    private fun open(): VoiceModeFragment {
        meetingInfo.addMember(self)
        meetingInfo.addMember(member("u2", "Bob"))
        // The engine and media API are recorders, so calls into them have no effect, and the test
        // sees only what the presenter writes to the stores.
        presenter = VoiceModePresenter(app, viewState, selfConfig, meetingInfo, appInfo, dialogState, ScreenShareStore(),
            recorder<IMeetingEngine>(), MeetingToolbarState(), AudioModeManager(), recorder<MediaApi>())
        val activity = Robolectric.buildActivity(Host::class.java).setup().get()
        val fragment = VoiceModeFragment()
        // commitNow attaches the fragment synchronously, which runs the host's injector; idle then
        // runs any work posted during attachment before the test acts.
        activity.supportFragmentManager.beginTransaction().add(android.R.id.content, fragment).commitNow()
        idle()
        return fragment
    }

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /** The mic button takes one click a second (ClickThrottle): let that second pass first. */
    private fun clickMic(fragment: VoiceModeFragment) {
        // Advances the paused main looper's clock by one second, so the throttle sees a full
        // second since the last click.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1))
        fragment.mView.findViewById<View>(R.id.ivMic).performClick()
    }

    private fun text(fragment: VoiceModeFragment, id: Int) = fragment.mView.findViewById<TextView>(id).text.toString()

    @Test fun micOpensLevelAndSpeakerShowAndExitGoesBackToVideo() {
        // With RECORD_AUDIO granted the mic click turns audio on directly; the second test leaves
        // it ungranted.
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO)
        val fragment = open()
        clickMic(fragment)
        idle()
        assertTrue(selfConfig.isAudioEnabled())
        assertEquals(app.getString(R.string.text_click_close_mic), text(fragment, R.id.tv_click))
        // light on the dark panel
        assertTrue(Color.luminance(fragment.mView.findViewById<TextView>(R.id.tv_click).currentTextColor) > 0.5f)

        // Changing the self member's audio state and volume level, not selfConfig, drives the mic
        // icon: level 2 must select icon_mic_level_2.
        self.setAudioEnabled(true)
        self.setVolumeLevel(2)
        idle()
        val icon = fragment.mView.findViewById<ImageView>(R.id.ivMic).drawable
        assertEquals(R.drawable.icon_mic_level_2, shadowOf(icon).createdFromResId)

        // Naming u2 as the active audio user must put that member's name, Bob, into the
        // text_speaking line.
        meetingInfo.activeAudioUserUid = "u2"
        idle()
        assertEquals(app.getString(R.string.text_speaking, "Bob"), text(fragment, R.id.tv_speaker))

        // Exit acts at once: the flag is checked straight after the click, without idling the
        // looper.
        fragment.mView.findViewById<View>(R.id.tv_exit).performClick()
        assertFalse(viewState.isShowVoiceModeView)
    }

    @Test fun withoutTheMicGrantThePermissionDialogShows() {
        // With RECORD_AUDIO pending and not granted, the mic click must raise the permission
        // dialog and leave audio off.
        appInfo.pendingItems.add("RECORD_AUDIO")
        val fragment = open()
        val types = mutableListOf<PermissionDialogType>()
        // Subscribing after open gives the stream's current value, NONE, as the first entry before
        // the click.
        dialogState.permissionDialogTypeStream.subscribe { types += it }
        clickMic(fragment)
        // Lets 100 ms of posted work run before the dialog is looked up.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100))
        assertFalse(selfConfig.isAudioEnabled())
        val dialog = ShadowDialog.getLatestDialog()
        assertTrue(dialog.isShowing)
        dialog.dismiss()
        idle()
        // The dialog type goes NONE, then MIC while the dialog shows, then back to NONE once it is
        // dismissed.
        assertEquals(listOf(PermissionDialogType.NONE, PermissionDialogType.MIC, PermissionDialogType.NONE), types)
    }
}
