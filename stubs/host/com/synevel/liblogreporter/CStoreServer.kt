// Stand-in for the C-Store log servers (passport token, upload policy, file upload): a MockWebServer
// on 127.0.0.1 (free port) that issues tokens, answers the policy with an upload URL on itself and keeps
// the uploaded files in memory. As the real servers do, the policy also takes the user's sign-in token as the
// bearer (the app hands it on at sign-in), checked with the account server ([signedIn]).
package com.synevel.liblogreporter

import okhttp3.Headers
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.MultipartReader
import okhttp3.mockwebserver.Dispatcher
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import okhttp3.mockwebserver.RecordedRequest
import org.json.JSONArray
import org.json.JSONObject
import java.net.InetAddress
import java.util.UUID
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArrayList

class CStoreServer(private val secretCode: String, private val signedIn: (String) -> Boolean = { false }) : Dispatcher() {

    class Upload(val fileName: String, val bytes: ByteArray, val fields: Map<String, String>, val headers: Headers)

    private val server = MockWebServer()
    /** Tokens issued, in order; these and the sign-in tokens open the policy. */
    val tokens = CopyOnWriteArrayList<String>()
    val uploads = CopyOnWriteArrayList<Upload>()
    /** Upload keys handed out by the policy, each good for one upload into its space. */
    private val keys = ConcurrentHashMap<String, String>()

    /** Starts the server; returns its domain (no trailing slash), as the app's JS passes it. */
    fun start(): String {
        server.dispatcher = this
        server.start(InetAddress.getByName("127.0.0.1"), 0)
        return server.url("/").toString().trimEnd('/')
    }

    /** Stops the server; an upload the app still has in flight when a test ends is dropped with it. */
    fun stop() = try { server.shutdown() } catch (e: java.io.IOException) { }

    override fun dispatch(request: RecordedRequest): MockResponse {
        val url = request.requestUrl!!
        val segments = url.pathSegments
        return when {
            request.method == "POST" && url.encodedPath == "/passport/api/token" -> token(request)
            request.method == "GET" && segments.size == 5 && segments[2] == "space" && segments[4] == "uploadPolicy" ->
                policy(request, segments[3])
            request.method == "POST" && segments.size == 2 && segments[0] == "upload" -> upload(request, segments[1])
            else -> error(404, 4040000, "no such api")
        }
    }

    private fun token(request: RecordedRequest): MockResponse {
        if (request.requestUrl!!.queryParameter("grant_type") != "client_credentials"
            || request.getHeader("Authorization") != "Basic $secretCode"
        ) return error(401, 4010000, "bad client credentials")
        val state = JSONObject(request.body.readUtf8()).optString("state")
        val token = UUID.randomUUID().toString()
        tokens.add(token)
        return json(200, JSONObject().put("access_token", token).put("expires_in", 7200)
            .put("token_type", "bearer").put("state", state))
    }

    private fun policy(request: RecordedRequest, spaceId: String): MockResponse {
        val bearer = request.getHeader("Authorization")?.removePrefix("Bearer ")
        if (bearer == null || (bearer !in tokens && !signedIn(bearer))) return error(401, 4011000, "token invalid")
        val key = UUID.randomUUID().toString()
        keys[key] = spaceId
        val policy = JSONObject().put("uploadUrl", server.url("/upload/$spaceId").toString()).put("type", "aliyun")
            .put("formFields", JSONObject().put("key", key))
        return json(200, JSONObject().put("value", JSONObject().put("strategy",
            JSONObject().put("policyList", JSONArray(listOf(policy))))))
    }

    private fun upload(request: RecordedRequest, spaceId: String): MockResponse {
        val boundary = request.getHeader("Content-Type")!!.toMediaType().parameter("boundary")!!
        val fields = HashMap<String, String>()
        var fileName = ""
        var bytes = ByteArray(0)
        MultipartReader(request.body, boundary).use { reader ->
            while (true) {
                val part = reader.nextPart() ?: break
                val disposition = part.headers["Content-Disposition"].orEmpty()
                val name = Regex("name=\"([^\"]*)\"").find(disposition)!!.groupValues[1]
                val file = Regex("filename=\"([^\"]*)\"").find(disposition)
                if (file != null) {
                    fileName = file.groupValues[1]
                    bytes = part.body.readByteArray()
                } else {
                    fields[name] = part.body.readUtf8()
                }
            }
        }
        if (keys.remove(fields["key"]) != spaceId) return error(403, 4030000, "upload key not issued for this space")
        uploads.add(Upload(fileName, bytes, fields, request.headers))
        return json(200, JSONObject().put("fileKey", fields["key"]).put("fileSize", bytes.size))
    }

    private fun error(status: Int, code: Int, message: String) =
        json(status, JSONObject().put("code", code).put("message", message).put("displayText", message))

    private fun json(status: Int, body: JSONObject) =
        MockResponse().setResponseCode(status).setHeader("Content-Type", "application/json").setBody(body.toString())
}
