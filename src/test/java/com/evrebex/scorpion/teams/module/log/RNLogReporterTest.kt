/*
 * Exercises RNLogReporter, taken from RNLogPackage, against a local CStoreServer. It covers
 * uploading SDK and app logs as zip archives, the meeting upload flag kept in preferences, and the
 * user-info log line. Uploads and log writes finish off the test thread, so await polls until they
 * appear. tearDown destroys the module, stops the server and resets the static Logger so no state
 * carries into the next test.
 */
package com.evrebex.scorpion.teams.module.log

import android.util.Log
import com.evrebex.scorpion.teams.util.PrefsUtils
import com.evrebex.scorpion.teams.util.StoragePaths
import com.facebook.react.bridge.JavaOnlyMap
import com.facebook.react.bridge.PromiseImpl
import com.facebook.react.bridge.ReactApplicationContext
import com.synevel.liblogreporter.CStoreServer
import com.synevel.liblogreporter.cstore.CStoreLogReporterAgent
import com.synevel.logger.Logger
import com.tencent.bugly.crashreport.ShadowCrashReport
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import java.io.File
import java.util.zip.ZipInputStream

/**
 * Pending: compiles once the core set (MeetingGraph, VersionInfo) is in.
 */
@RunWith(RobolectricTestRunner::class)
class RNLogReporterTest {
    private val context = ReactApplicationContext(RuntimeEnvironment.getApplication())
    private val module = RNLogPackage().createNativeModules(context)[0] as RNLogReporter
    /**
     * The server and initLoggerWithDomain get the same SECRET, so uploads are accepted.
     */
    private val server = CStoreServer(SECRET)

    @After fun tearDown() {
        module.onCatalystInstanceDestroy()
        server.stop()
        Logger.reset()
    }

    @Test fun uploadAllLogsPostsTheSdkAndAppLogsToTheServer() {
        File(StoragePaths.getAppDir(context)).apply { mkdirs() }.resolve("maxme.log").writeText("sdk line")
        Logger.plant(StoragePaths.getClientDir(context)) // as MainApplication does
        Logger.warn("RNLogReporterTest", "app line")

        CStoreLogReporterAgent.getCStoreLogAgent().setToken("") // a new process holds no token yet
        // server.start() returns the address that the reporter is pointed at.
        module.initLoggerWithDomain(server.start(), SECRET)
        module.uploadAllLogs()

        // Uploads may arrive as several archives. The one holding the app log line is picked, and
        // its SDK log entry is then checked.
        val logs = await {
            server.uploads.map { entries(it.bytes) }.firstOrNull { z -> z.values.any { "app line" in it } }
        }
        assertEquals("sdk line", logs["maxme.log"])
    }

    @Test fun aMeetingRaisesTheUploadFlagAndAnUploadClearsIt() {
        PrefsUtils.init(context) // as MainApplication does
        val flags = mutableListOf<Any?>()
        module.addMeetingId("m-1")
        // PromiseImpl's first lambda receives the resolve arguments, so it[0] is the flag. A
        // rejection adds its whole argument array instead.
        module.getIsUploadLog(PromiseImpl({ flags += it[0] }, { flags.add(it) }))
        // Once this upload has run, the flag raised by addMeetingId is expected to be cleared, so
        // the second read resolves false.
        module.uploadSharedPreferenceLog(0)
        module.getIsUploadLog(PromiseImpl({ flags += it[0] }, { flags.add(it) }))
        assertEquals(listOf<Any?>(true, false), flags)
        // addMeetingId also stores the meeting id as crash-report user data under meetingId.
        assertEquals("m-1", ShadowCrashReport.userData["meetingId"])
    }

    @Test fun theUserInfoLogLineLeavesTheCredentialsOut() {
        val dir = StoragePaths.getClientDir(context)
        Logger.plant(dir)
        Logger.setMinLevel(Log.VERBOSE) // as a private deployment logs
        module.updateLogUserInfo(JavaOnlyMap.of("userId", "u-1", "nickname", "Ann", "email", "ann@example.com",
            "mobile", "13800000000", "token", "tok-secret"))
        Logger.warn("RNLogReporterTest", "after user info")
        val log = await { File(dir).walk().filter { it.isFile }.map { it.readText() }.firstOrNull { "after user info" in it } }
        assertTrue(log, "updateLogUserInfo userId: u-1" in log)
        // The userId line is logged, but none of the token, email or mobile values passed above
        // may appear in the written log.
        assertFalse(log, listOf("tok-secret", "ann@example.com", "13800000000").any { it in log })
    }

    /**
     * Reads every zip entry into a name-to-text map. generateSequence stops when nextEntry returns
     * null, and readBytes reads only to the end of the current entry.
     */
    private fun entries(zip: ByteArray): Map<String, String> = ZipInputStream(zip.inputStream()).use { zin ->
        generateSequence { zin.nextEntry }.associate { it.name to zin.readBytes().decodeToString() }
    }

    /**
     * Calls get every 20 ms until it returns non-null, and fails with "timed out" after 10
     * seconds.
     */
    private fun <T> await(get: () -> T?): T {
        val end = System.currentTimeMillis() + 10_000
        while (System.currentTimeMillis() < end) {
            get()?.let { return it }
            Thread.sleep(20)
        }
        error("timed out")
    }

    private companion object {
        const val SECRET = "bG0aqrttZRRbJDT="
    }
}
