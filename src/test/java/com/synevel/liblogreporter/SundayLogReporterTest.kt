/*
 * Robolectric tests for LogReporterImpl against a local MockWebServer whose URL is put into
 * SundayApi.baseUrl before init. Each test first puts an old.zip into the ZipLog folder under the
 * external Logs dir, so init finds a leftover zip to upload. The first test checks three things:
 * the zip reaches /app-1/log, a single text log reaches /app-1/bug with the app id, time and an
 * MD5 sign of time and secret in its headers, and the uploaded zip is then deleted. The second
 * test answers with 500 four times and checks the zip stays on disk.
 */
package com.synevel.liblogreporter

import android.content.Context
import com.synevel.liblogreporter.api.SundayApi
import com.synevel.liblogreporter.base.LogReporterImpl
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import java.io.File
import java.math.BigInteger
import java.net.InetAddress
import java.security.MessageDigest
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
class SundayLogReporterTest {
    private val context: Context = RuntimeEnvironment.getApplication()
    private val server = MockWebServer()

    @After fun tearDown() = server.shutdown()

    @Test fun initUploadsTheOldZipsAndASingleLogIsPostedSigned() {
        // Port 0 lets the system pick a free port, and binding to the IPv4 loopback keeps the
        // server's URL on 127.0.0.1.
        server.start(InetAddress.getByName("127.0.0.1"), 0)
        // Two empty 200 responses serve the zip upload and the single log, in whatever order they
        // come.
        repeat(2) { server.enqueue(MockResponse()) }
        SundayApi.baseUrl = server.url("/").toString()
        // Wiped and recreated so that a zip left by an earlier run is not uploaded as well.
        val zipDir = File(context.getExternalFilesDir("Logs"), "ZipLog").apply { deleteRecursively(); mkdirs() }
        val old = File(zipDir, "old.zip").apply { writeText("left by the last run") }

        val reporter = LogReporterImpl()
        reporter.init(context, "app-1", "s3cret", "Pixel", "Android 15", "5.9.15")
        reporter.reportSingleLogText("camera failed", "m-1")

        // takeRequest returns null after its 10 s timeout and !! then fails the test, and keying
        // the requests by path makes the checks independent of which upload arrives first.
        val requests = List(2) { server.takeRequest(10, TimeUnit.SECONDS)!! }.associateBy { it.path }
        assertTrue("left by the last run" in requests.getValue("/app-1/log").body.readUtf8())
        val single = requests.getValue("/app-1/bug")
        val time = single.getHeader("x-auth-time")
        // The sign is recomputed from the time the request itself carried, so the test need not
        // know the clock: with time 1000 the signed text is &time=1000&appSecret=s3cret.
        assertEquals(md5("&time=$time&appSecret=s3cret"), single.getHeader("x-auth-sign"))
        assertEquals("app-1", single.getHeader("x-auth-app"))
        val body = JSONObject(single.body.readUtf8())
        // The JSON body holds the message, the second argument as sid and the device name given to
        // init as name.
        assertEquals(listOf("camera failed", "m-1", "Pixel"), listOf("message", "sid", "name").map { body[it] })
        val end = System.currentTimeMillis() + 10_000
        // The zip is deleted only after its upload has been answered, so the test polls for up to
        // 10 s instead of checking at once.
        while (old.exists() && System.currentTimeMillis() < end) Thread.sleep(20)
        assertTrue("an uploaded zip is deleted", !old.exists())
    }

    @Test fun aZipTheServerRefusesFourTimesStaysOnDisk() {
        server.start(InetAddress.getByName("127.0.0.1"), 0)
        // Four 500 answers, one for each attempt the test name expects before the zip is kept.
        repeat(4) { server.enqueue(MockResponse().setResponseCode(500)) }
        SundayApi.baseUrl = server.url("/").toString()
        val zipDir = File(context.getExternalFilesDir("Logs"), "ZipLog").apply { deleteRecursively(); mkdirs() }
        val old = File(zipDir, "old.zip").apply { writeText("left by the last run") }

        LogReporterImpl().init(context, "app-1", "s3cret", "Pixel", "Android 15", "5.9.15")

        val end = System.currentTimeMillis() + 10_000
        // The loop stops after four requests, once the zip is gone, or after 10 s. The extra 500
        // ms gives a delete that follows the last refusal time to happen before the check.
        while (server.requestCount < 4 && old.exists() && System.currentTimeMillis() < end) Thread.sleep(20)
        Thread.sleep(500)
        assertTrue("a zip the server refused is kept for the next run", old.exists())
    }

    /**
     * The MD5 digest is written as hex padded to 32 digits. Signum 1 makes BigInteger read the
     * bytes as unsigned, and %032x puts back the leading zeros the number would drop.
     */
    private fun md5(s: String) = "%032x".format(BigInteger(1, MessageDigest.getInstance("MD5").digest(s.toByteArray())))
}
