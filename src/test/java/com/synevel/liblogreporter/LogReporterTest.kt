/*
 * Tests log collection and upload. SDK and app log folders are zipped into ZipLog under the
 * external Logs dir, either the recent logs or the logs of one day, and CStoreLogReporterAgent
 * uploads them to a CStoreServer, reporting UploadStatus values as it goes. setUp builds both
 * folders with set modification times and lets Logger write a real app log. initAgent starts the
 * server, initialises the agent and waits for the leftover zip to upload. upload collects statuses
 * until a final one arrives, and entries unpacks zip bytes so tests can check entry names and
 * text.
 */
package com.synevel.liblogreporter

import android.content.Context
import com.synevel.liblogreporter.cstore.CStoreLogReporterAgent
import com.synevel.liblogreporter.cstore.api.CustomParam
import com.synevel.liblogreporter.cstore.api.UploadStatus
import com.synevel.liblogreporter.cstore.api.UploadStatus.GET_FILE_UPLOAD_POLICY_FAILED
import com.synevel.liblogreporter.cstore.api.UploadStatus.LOG_FILE_UPLOADING
import com.synevel.liblogreporter.cstore.api.UploadStatus.LOG_FILE_UPLOAD_SUCCEED
import com.synevel.liblogreporter.cstore.api.UploadStatus.LOG_FILE_ZIPPING
import com.synevel.liblogreporter.file.getLastModifiedLogZipFile
import com.synevel.liblogreporter.file.getSpecifiedDateFiles
import com.synevel.logger.Logger
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import java.io.ByteArrayOutputStream
import java.io.File
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.TimeUnit
import java.util.zip.ZipEntry
import java.util.zip.ZipInputStream
import java.util.zip.ZipOutputStream

@RunWith(RobolectricTestRunner::class)
class LogReporterTest {
    @get:Rule val tmp = TemporaryFolder()

    private val context: Context = RuntimeEnvironment.getApplication()
    private val agent = CStoreLogReporterAgent.getCStoreLogAgent()
    /**
     * A getter, so the path is worked out again on each use.
     */
    private val zipDir get() = File(context.getExternalFilesDir("Logs"), "ZipLog")
    private lateinit var sdkDir: File
    private lateinit var appDir: File
    private lateinit var todayLog: String
    private lateinit var server: CStoreServer

    @Before fun setUp() {
        // Deleted so zips left by earlier tests cannot be counted in this one.
        zipDir.deleteRecursively()
        sdkDir = tmp.newFolder("sdk")
        appDir = tmp.newFolder("app")
        val now = System.currentTimeMillis()
        // The two archives are three and two hours old; the recent-logs zip expects only the newer
        // one with maxme.log, while the date zip expects the archive whose name holds the
        // requested day.
        File(sdkDir, "maxme.20000101.log.gz").apply { writeText("sdk day 1"); setLastModified(now - 3 * HOUR) }
        File(sdkDir, "maxme.20000102.log.gz").apply { writeText("sdk day 2"); setLastModified(now - 2 * HOUR) }
        File(sdkDir, "maxme.log").apply { writeText("sdk now"); setLastModified(now - HOUR) }
        File(appDir, "2000-01-01.log").apply { writeText("old day"); setLastModified(now - HOUR) }
        // This name holds no date, and neither zip is expected to contain it.
        File(appDir, "teams-crash.log").writeText("not a day log")
        Logger.reset()   // a logger planted before (the app's start) is dropped
        Logger.plant(appDir.path)
        Logger.warn("LogReporterTest", "hello from the app")
        // The log file's name is found by polling the folder for the warned text, since Logger
        // chooses the name.
        todayLog = await { appDir.listFiles()!!.firstOrNull { "hello from the app" in it.readText() } }.name
    }

    @After fun tearDown() {
        Logger.reset()
        // Only tests that called initAgent have a server to stop.
        if (::server.isInitialized) server.stop()
    }

    @Test fun lastModifiedLogsAreZippedTogether() {
        val zip = getLastModifiedLogZipFile(sdkDir.path, appDir.path, context, ".log.gz", "maxme.log", true)!!
        assertEquals(zipDir, File(zip.filePath).parentFile)
        assertTrue(zip.filePath.endsWith("-log.zip"))
        val entries = entries(File(zip.filePath).readBytes())
        assertEquals(setOf("maxme.20000102.log.gz", "maxme.log", todayLog, "2000-01-01.log"), entries.keys)
        assertTrue("hello from the app" in entries.getValue(todayLog))
    }

    @Test fun specifiedDateZipGoesIntoItsDateFolder() {
        val zip = getSpecifiedDateFiles(context, sdkDir.path, appDir.path, "20000101")!!
        // A date zip goes into a subfolder named after the requested date.
        assertEquals(File(zipDir, "20000101"), File(zip.filePath).parentFile)
        assertEquals(setOf("maxme.20000101.log.gz", "maxme.log", "2000-01-01.log"), entries(File(zip.filePath).readBytes()).keys)
    }

    @Test fun lastModifiedLogsUploadEndToEnd() {
        initAgent()
        agent.setUserId("u-1")
        assertEquals(listOf(LOG_FILE_ZIPPING, LOG_FILE_UPLOADING, LOG_FILE_UPLOAD_SUCCEED),
            upload { agent.uploadLastModifiedLogs(0, "feedback", it) })
        val up = server.uploads.last()
        assertTrue(up.fileName.endsWith("-log.zip"))
        assertEquals(setOf("maxme.20000102.log.gz", "maxme.log", todayLog, "2000-01-01.log"), entries(up.bytes).keys)
        // The space id and the content disposition come from the form fields, the label is JSON,
        // and the device and client version come from setClientVersionInfo as headers.
        assertEquals(SPACE, up.fields["x:space_id"])
        assertEquals("attachment;filename=${up.fileName}", up.fields["Content-Disposition"])
        val label = JSONObject(up.fields["x:label"]!!)
        assertEquals("u-1", label["user_id"])
        assertEquals("feedback", label["action_type"])
        assertEquals("mobile", up.headers["x-device-info"])
        assertEquals("5.9.15", up.headers["x-client-ver"])
        // The uploaded zip no longer exists in ZipLog after success.
        assertFalse(File(zipDir, up.fileName).exists())
    }

    @Test fun meetingIdAndUserInfoGoWithTheCachedLogs() {
        initAgent()
        agent.addCustomParams(CustomParam(user_id = "u-7", user_name = "Ann", email = "ann@mail.test"))
        // A meeting stamp 150 minutes old; the upload is named after the meeting id and the label
        // carries the custom params, and the "uploadLog" preference is then "{}", so the stored
        // entry has been consumed.
        agent.addTimeStampAndMeetingId(System.currentTimeMillis() - 150 * MINUTE, "m-42")
        assertEquals(LOG_FILE_UPLOAD_SUCCEED, upload { agent.uploadSharedPreferenceLogs(0, it) }.last())
        val up = server.uploads.last()
        assertEquals("m-42-log.zip", up.fileName)
        assertEquals(setOf("maxme.20000102.log.gz", "maxme.log", todayLog, "2000-01-01.log"), entries(up.bytes).keys)
        val label = JSONObject(up.fields["x:label"]!!)
        assertEquals(listOf("m-42", "u-7", "Ann", "ann@mail.test"),
            listOf("meeting_no", "user_id", "user_name", "email").map { label[it] })
        assertEquals("{}", context.getSharedPreferences("MaxMELog", Context.MODE_PRIVATE).getString("uploadLog", null))
    }

    @Test fun actionTypeStaysInTheLabelOfAMeetingUpload() {
        initAgent()
        agent.addCustomParams(CustomParam(action_type = "feedback"))
        agent.addTimeStampAndMeetingId(System.currentTimeMillis() - 150 * MINUTE, "m-42")
        assertEquals(LOG_FILE_UPLOAD_SUCCEED, upload { agent.uploadSharedPreferenceLogs(0, it) }.last())
        val label = JSONObject(server.uploads.last().fields["x:label"]!!)
        assertEquals(listOf("m-42", "feedback"), listOf("meeting_no", "action_type").map { label[it] })
    }

    @Test fun tokenRefusedWith4011000IsClearedAndFetchedAgain() {
        initAgent()
        agent.setToken("expired")
        // Per the test name, the server refuses the "expired" token with 4011000, so this upload
        // ends at the policy step.
        assertEquals(GET_FILE_UPLOAD_POLICY_FAILED, upload { agent.uploadLastModifiedLogs(0, "", it) }.last())
        val issued = server.tokens.size
        assertEquals(LOG_FILE_UPLOAD_SUCCEED, upload { agent.uploadLastModifiedLogs(0, "", it) }.last())
        // The refused token was cleared, so the retry fetched exactly one new token.
        assertEquals(issued + 1, server.tokens.size)
    }

    @Test fun taskLogsKeepFilesOfTheSameNameFromTwoFolders() {
        initAgent()
        val task = tmp.newFolder("task").apply { File(this, "maxme.log").writeText("task log") }
        assertEquals(LOG_FILE_UPLOAD_SUCCEED, upload { agent.uploadTaskLogs("task-1", task.path, it) }.last())
        // Both files named maxme.log must survive as separate entries; entries() would otherwise
        // keep only one, because associate overwrites duplicate names.
        val logs = entries(server.uploads.last().bytes).filterKeys { it.endsWith("maxme.log") }
        assertEquals(listOf("sdk now", "task log"), logs.values.sorted())
    }

    /** Init against the stand-in; init fetches a token and uploads the zip a former run left in ZipLog. */
    private fun initAgent() {
        server = CStoreServer(SECRET)
        val domain = server.start()
        zipDir.mkdirs()
        // Planted before init, so init finds it in ZipLog.
        val history = File(zipDir, "history.zip").apply { writeBytes(zipOf("old.log", "left by the last run")) }
        agent.setToken("")
        agent.setSecretCode(SECRET)
        agent.setClientVersionInfo("mobile", "5.9.15", 11942)
        agent.init(context, domain, "$domain/mfs/api/space/$SPACE/uploadPolicy?acceptUploader=1", SPACE, sdkDir.path, appDir.path)
        // Waits until the server holds history.zip and the local file is gone, so later
        // uploads.last() calls see only the test's own upload.
        await { server.uploads.firstOrNull { it.fileName == "history.zip" && !history.exists() } }
    }

    private fun upload(start: ((UploadStatus) -> Unit) -> Unit): List<UploadStatus> {
        val queue = LinkedBlockingQueue<UploadStatus>()
        start { queue.add(it) }
        val seen = mutableListOf<UploadStatus>()
        // Keeps reading while nothing has arrived or the last status is ZIPPING or UPLOADING; each
        // wait is up to 10 seconds and otherwise fails with the statuses seen so far.
        while (seen.lastOrNull() == null || seen.last() == LOG_FILE_ZIPPING || seen.last() == LOG_FILE_UPLOADING) {
            seen += queue.poll(10, TimeUnit.SECONDS) ?: error("no status after $seen")
        }
        return seen
    }

    /**
     * Polls every 20 ms for up to 10 seconds and returns the first non-null value; otherwise it
     * fails with "timed out".
     */
    private fun <T> await(get: () -> T?): T {
        val end = System.currentTimeMillis() + 10_000
        while (System.currentTimeMillis() < end) {
            get()?.let { return it }
            Thread.sleep(20)
        }
        error("timed out")
    }

    /**
     * Each entry's bytes are decoded as text, and an entry with a name already seen replaces the
     * earlier one.
     */
    private fun entries(zip: ByteArray): Map<String, String> = ZipInputStream(zip.inputStream()).use { zin ->
        generateSequence { zin.nextEntry }.associate { it.name to zin.readBytes().decodeToString() }
    }

    private fun zipOf(name: String, text: String): ByteArray = ByteArrayOutputStream().also { out ->
        ZipOutputStream(out).use { it.putNextEntry(ZipEntry(name)); it.write(text.toByteArray()) }
    }.toByteArray()

    private companion object {
        // The same SECRET is given to both the server and the agent.
        const val SECRET = "bG0aqrttZRRbJDT="
        const val SPACE = "1000000000000000000"
        // Milliseconds, to match System.currentTimeMillis and setLastModified.
        const val MINUTE = 60_000L
        const val HOUR = 60 * MINUTE
    }
}
