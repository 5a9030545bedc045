// Stand-in for the update service of the whiteboard assets (OTA, resourceTag "dss") and its download
// host: a MockWebServer on 127.0.0.1 (free port) answering the update check from the package a test
// publishes, and serving that package's zip.
package com.evrebex.scorpion.teams.service.whiteboard

import okhttp3.mockwebserver.Dispatcher
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import okhttp3.mockwebserver.RecordedRequest
import okio.Buffer
import org.json.JSONObject
import java.net.InetAddress
import java.security.MessageDigest
import java.util.concurrent.CopyOnWriteArrayList

class WhiteboardOtaServer : Dispatcher() {
    private val server = MockWebServer()
    private var zip: ByteArray? = null
    private var targetVersion = ""
    private var md5 = ""
    /** Paths requested, in order. */
    val requests = CopyOnWriteArrayList<String>()
    /** versionCode of each update check, in order. */
    val requestedVersions = CopyOnWriteArrayList<String>()

    /** Starts the server; returns the update-check address. */
    fun start(): String {
        server.dispatcher = this
        server.start(InetAddress.getByName("127.0.0.1"), 0)
        return server.url("/api/v1/update").toString()
    }

    fun stop() = server.shutdown()

    /** Publishes a package; [announcedMd5] is what the update check reports (the zip's own MD5 by default). */
    fun publish(zip: ByteArray, targetVersion: String, announcedMd5: String = md5(zip)) {
        this.zip = zip
        this.targetVersion = targetVersion
        this.md5 = announcedMd5
    }

    override fun dispatch(request: RecordedRequest): MockResponse {
        val url = request.requestUrl!!
        requests.add(url.encodedPath)
        return when (url.encodedPath) {
            "/api/v1/update" -> {
                val from = url.queryParameter("versionCode") ?: ""
                requestedVersions.add(from)
                val has = zip != null && url.queryParameter("resourceTag") == "dss" && from != targetVersion
                MockResponse().setBody(JSONObject()
                    .put("hasUpdate", has).put("srcVersionCode", from).put("targetVersionCode", targetVersion)
                    .put("fileMd5", md5).put("fileSize", zip?.size ?: 0).put("resourceTag", "dss")
                    .put("resourceId", "whiteboard").put("resourceName", "whiteboard").put("versionDesc", "")
                    .put("downloadUrl", server.url("/dss/whiteboard.zip").toString()).toString())
            }
            "/dss/whiteboard.zip" -> zip?.let { MockResponse().setBody(Buffer().write(it)) } ?: MockResponse().setResponseCode(404)
            else -> MockResponse().setResponseCode(404)
        }
    }

    companion object {
        fun md5(data: ByteArray): String =
            MessageDigest.getInstance("MD5").digest(data).joinToString("") { "%02x".format(it) }
    }
}
