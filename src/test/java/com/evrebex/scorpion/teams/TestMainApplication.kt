package com.evrebex.scorpion.teams

import com.evrebex.scorpion.teams.base.MeetingActivityState
import com.evrebex.scorpion.teams.base.MeetingGraph
import com.evrebex.scorpion.teams.dagger.meeting.data.DialogStore
import com.facebook.soloader.SoLoader
import java.io.File

/**
 * The app's start in tests (com/evrebex/scorpion/teams/robolectric.properties names it). Robolectric
 * leaves ApplicationInfo.nativeLibraryDir null, and SoLoader.init()
 * (in MainApplication.onCreate) does new File(nativeLibraryDir). Test mode keeps React Native from
 * loading its .so files once MainActivity starts.
 */
class TestMainApplication : MainApplication() {
    override fun onCreate() {
        // each test starts the app as a new process would: no user session, left meeting or open dialog kept from an earlier test
        MeetingGraph.releaseUserComponent()
        MeetingGraph.leaveMeetingSubject.onNext(false)
        MeetingGraph.meetingActivityState = MeetingActivityState.NONE
        DialogStore.MeetingFlags.isDialogOpen = false
        applicationInfo.nativeLibraryDir = File(applicationInfo.dataDir, "lib").apply { mkdirs() }.path
        super.onCreate()
        SoLoader.setInTestMode()
    }
}
