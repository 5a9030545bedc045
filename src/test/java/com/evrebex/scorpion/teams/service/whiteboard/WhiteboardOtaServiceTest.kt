/*
 * Runs WhiteboardOtaService against a local WhiteboardOtaServer that publishes a zip, a version
 * and an announced MD5. update starts the service, advances the main looper by 5 s, polls until a
 * preference shows the outcome and finally drains the service thread. Results are read from
 * preferences and from files under the app's files dir. An accepted zip is unpacked into
 * whiteboard/, the version and availability flag are saved, and the downloaded zip is removed. A
 * digest mismatch, an entry whose path leads outside the folder, or an active meeting each leave
 * no whiteboard folder.
 */
package com.evrebex.scorpion.teams.service.whiteboard

import android.os.Looper
import com.evrebex.scorpion.teams.base.MeetingActivityState
import com.evrebex.scorpion.teams.base.MeetingGraph
import com.evrebex.scorpion.teams.dagger.app.data.AppInfo
import com.evrebex.scorpion.teams.dagger.app.data.NetworkState
import com.evrebex.scorpion.teams.util.PrefsUtils
import java.io.ByteArrayOutputStream
import java.io.File
import java.time.Duration
import java.util.concurrent.Executors
import java.util.concurrent.TimeUnit
import java.util.zip.ZipEntry
import java.util.zip.ZipOutputStream
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** Whiteboard asset update against the local update server: 5 s after start, with network and the flag on. */
@RunWith(RobolectricTestRunner::class)
class WhiteboardOtaServiceTest {
    private val app = RuntimeEnvironment.getApplication()
    private val server = WhiteboardOtaServer()
    private val serviceThread = Executors.newSingleThreadScheduledExecutor()
    private val workerThread = Executors.newSingleThreadScheduledExecutor()
    private val appInfo = AppInfo()
    private val service = WhiteboardOtaService(serviceThread, workerThread, app, NetworkState(), appInfo)

    @Before fun setUp() {
        // PrefsUtils is initialized before the service reads or writes any preference.
        PrefsUtils.init(app)
        // The global meeting state is reset, since one test checks that an update unpacks nothing
        // during a meeting.
        MeetingGraph.meetingActivityState = MeetingActivityState.NONE
        // Points the service's static update URL at the local server for this test.
        WhiteboardOtaService.updateUrl = server.start()
        // The flag is turned on, which the update needs in order to run.
        appInfo.isEnableOtaDss = true
    }

    @After fun tearDown() {
        service.stop(0)
        server.stop()
    }

    /**
     * Builds an in-memory zip with one entry per name and text pair; names are kept as given, so a
     * test can include ../.
     */
    private fun zipOf(vararg entries: Pair<String, String>): ByteArray {
        val bytes = ByteArrayOutputStream()
        ZipOutputStream(bytes).use { zip ->
            for ((name, text) in entries) {
                zip.putNextEntry(ZipEntry(name))
                zip.write(text.toByteArray())
                zip.closeEntry()
            }
        }
        return bytes.toByteArray()
    }

    private fun update(until: () -> Boolean) {
        service.onStart()
        // Advancing the main looper by 5 s brings the delayed start of the update due.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5))
        // Then polls for up to 10 s, running due main tasks, until the outcome shows; the final
        // drain waits for the service's last step.
        val end = System.currentTimeMillis() + 10_000
        while (!until() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
        serviceThread.submit {}.get(5, TimeUnit.SECONDS)
    }

    @Test fun newAssetsAreUnpackedIntoTheWhiteboardFolder() {
        server.publish(zipOf("index.html" to "<html/>", "js/board.js" to "draw()"), "2")
        // A saved version of 2 marks the update as done.
        update { PrefsUtils.getString("whiteboardVersion", "") == "2" }
        assertEquals("<html/>", File(app.filesDir, "whiteboard/index.html").readText())
        assertEquals("draw()", File(app.filesDir, "whiteboard/js/board.js").readText())
        assertTrue(PrefsUtils.getBoolean("isAvailableOTADssWhiteboard", false))
        // The downloaded archive must be deleted after unpacking.
        assertFalse(File(app.filesDir, "whiteboard.zip").exists())
        // The service must ask the server once, naming version 1.
        assertEquals("1", server.requestedVersions.single())
    }

    @Test fun aZipThatDoesNotMatchTheAnnouncedMd5IsNotUnpacked() {
        // The announced digest is 32 zeros, which the zip's real MD5 will not equal.
        server.publish(zipOf("index.html" to "<html/>"), "2", announcedMd5 = "0".repeat(32))
        // Waits until the announced digest is saved, a point that is reached even though the zip
        // is rejected.
        update { PrefsUtils.getString("dssUrlMd5", "") == "0".repeat(32) }
        assertFalse(File(app.filesDir, "whiteboard").exists())
        // none is only the lookup default here: it shows that no version was saved.
        assertEquals("none", PrefsUtils.getString("whiteboardVersion", "none"))
    }

    @Test fun aZipWithAnEntryOutsideTheFolderIsRefused() {
        // The entry ../evil.txt would land outside the folder if it were extracted as named.
        server.publish(zipOf("../evil.txt" to "x", "index.html" to "<html/>"), "2")
        // The wait ends when the version reads 1, the value this test expects after the zip is
        // refused.
        update { PrefsUtils.getString("whiteboardVersion", "") == "1" }
        assertFalse(File(app.filesDir, "evil.txt").exists())
        // Even index.html is not kept, so one bad entry refuses the whole zip.
        assertFalse(File(app.filesDir, "whiteboard").exists())
    }

    @Test fun nothingIsUnpackedDuringAMeeting() {
        MeetingGraph.meetingActivityState = MeetingActivityState.IN_MEETING
        server.publish(zipOf("index.html" to "<html/>"), "2")
        // Waits until any digest is saved, which shows the check ran even though the meeting
        // blocked unpacking.
        update { PrefsUtils.getString("dssUrlMd5", "") != "" }
        assertFalse(File(app.filesDir, "whiteboard").exists())
        assertEquals("none", PrefsUtils.getString("whiteboardVersion", "none"))
    }
}
