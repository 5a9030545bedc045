// Stand-in for the meeting REST API (calls, address book, sign-in, vote link, aggregate info,
// waiting rooms) that the engines in libs/ talk to: a local server on 127.0.0.1 with in-memory state.
package com.evrebex.scorpion.teams.libs

import com.google.gson.Gson
import com.google.gson.JsonArray
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import okhttp3.mockwebserver.Dispatcher
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import okhttp3.mockwebserver.RecordedRequest

class MeetingApiServer(var token: String = "token") {
    /** A session; its waiting room has the same id. */
    class Session {
        val members = mutableListOf<JsonObject>()
        /** Waiting members by id, in join order. */
        val waiting = linkedMapOf<String, JsonObject>()
        var waitingEnabled = false
    }

    class Sign(val id: String, val theme: String) {
        val signedBy = mutableSetOf<String>()
    }

    val sessions = mutableMapOf<String, Session>()
    val callLimits = mutableMapOf<String, Pair<Int, Int>>()
    val invites = mutableListOf<JsonObject>()
    val cancelledIds = mutableListOf<String>()
    val devices = JsonArray()
    val staffs = JsonArray()
    val signs = mutableMapOf<String, Sign>()
    /** Called with (topic, json) when a waiting-room change would be pushed to the clients (bodies as the clients read them). */
    var onTopic: ((String, String) -> Unit)? = null
    /** Called with (sessionId, member) for each waiting member a host moves into the session. */
    var onAdmit: ((String, JsonObject) -> Unit)? = null

    private val server = MockWebServer()
    val baseUrl: String get() = server.url("/").toString()
    val port: Int get() = server.port
    private var nextId = 1

    fun start(): MeetingApiServer {
        server.dispatcher = object : Dispatcher() {
            override fun dispatch(request: RecordedRequest): MockResponse = synchronized(this@MeetingApiServer) {
                try {
                    handle(request)
                } catch (e: Exception) {
                    error(400, 400, e.toString())
                }
            }
        }
        server.start(java.net.InetAddress.getByName("127.0.0.1"), 0)
        return this
    }

    fun shutdown() = server.shutdown()

    fun takeRequest(): RecordedRequest = server.takeRequest()

    fun session(id: String): Session = sessions.getOrPut(id) { Session() }

    /** A member enters the session's waiting room; the hosts are told (waiting_room.member_join). */
    fun addWaitingMember(sessionId: String, id: String, nickname: String, joinTime: Long) {
        val member = JsonObject().apply {
            addProperty("id", id); addProperty("uid", "u-$id"); addProperty("nickname", nickname)
            addProperty("lastJoinTime", joinTime.toString()); addProperty("avatar", "")
            addProperty("status", 0); addProperty("companyId", ""); addProperty("uidType", 0)
            addProperty("joinReason", 0)
        }
        session(sessionId).waiting[id] = member
        onTopic?.invoke("$TOPIC.waiting_room.member_join", member.toString())
    }

    /** A host lets the waiting member [id] into its session, as the host's app asks (move-into-session-from-waiting-room). */
    fun admit(id: String) = synchronized(this) {
        val (sessionId, s) = sessions.entries.firstOrNull { id in it.value.waiting } ?: error("no waiting member $id")
        admit(s, sessionId, id)
    }

    /** A host starts sign [id] ([theme]) in meeting [meetingId]; the members sign it (actions/sign). */
    fun startSign(meetingId: String, id: String, theme: String) = synchronized(this) { signs[meetingId] = Sign(id, theme) }

    /** An address-book entry: a colleague (staff) found by displayName. */
    fun addStaff(staffId: String, userId: String, displayName: String) {
        staffs.add(JsonObject().apply {
            addProperty("staffId", staffId); addProperty("userId", userId); addProperty("companyId", ""); addProperty("displayName", displayName)
        })
    }

    /** An address-book entry: a meeting-room device found by name. */
    fun addDevice(deviceId: String, name: String) {
        devices.add(JsonObject().apply {
            addProperty("companyId", ""); addProperty("deviceId", deviceId); addProperty("name", name)
            addProperty("serialNo", deviceId); addProperty("terminalNo", deviceId); addProperty("type", 0)
        })
    }

    fun addSessionMember(sessionId: String, deviceId: String, nickname: String, status: Int) {
        session(sessionId).members += JsonObject().apply {
            addProperty("deviceId", deviceId); addProperty("userId", ""); addProperty("avatar", "")
            addProperty("nickname", nickname); addProperty("inviter", ""); addProperty("invitationWay", "call")
            addProperty("status", status); addProperty("absentReason", 0)
            addProperty("updatedTime", 0L); addProperty("createdTime", 0L)
        }
    }

    private fun json(body: JsonElement, code: Int = 200) =
        MockResponse().setResponseCode(code).setHeader("Content-Type", "application/json").setBody(body.toString())

    private fun ok() = MockResponse().setResponseCode(200)

    private fun error(http: Int, code: Int, message: String) =
        json(JsonObject().apply { addProperty("code", code); addProperty("message", message) }, http)

    private fun body(request: RecordedRequest): JsonObject =
        JsonParser().parse(request.body.clone().readUtf8()).asJsonObject

    private fun handle(request: RecordedRequest): MockResponse {
        if (request.getHeader("Authorization") != "Bearer $token") {
            return error(401, 4011000, "token invalid")
        }
        val url = request.requestUrl!!
        val path = url.encodedPath.trimStart('/')
        val seg = path.split('/')
        val method = request.method
        return when {
            path == "rsc/api/user/sessions/invites" && method == "POST" -> {
                val call = body(request)
                invites += call
                val results = JsonArray()
                for (to in call.getAsJsonArray("toInfos")) {
                    val toId = to.asJsonObject["toId"].asString
                    // Someone already invited in this room counts as busy.
                    val busy = invites.dropLast(1).any { old -> old["roomCode"] == call["roomCode"] &&
                        old.getAsJsonArray("toInfos").any { it.asJsonObject["toId"].asString == toId } }
                    results.add(JsonObject().apply { addProperty("id", "call-${nextId++}"); addProperty("toId", toId); addProperty("isBusy", busy) })
                }
                json(JsonObject().apply {
                    add("roomCode", call["roomCode"]); add("type", call["type"])
                    addProperty("fromId", request.getHeader("x-endpoint-id") ?: "self"); add("callResults", results)
                })
            }
            path == "rsc/api/v1/user/calls/actions/cancel" && method == "POST" -> {
                body(request).getAsJsonArray("targetIds").forEach { cancelledIds += it.asString }
                ok()
            }
            path == "rsc/api/v1/user/calls/call-limit" -> {
                val limit = callLimits[url.queryParameter("code")] ?: return error(404, 404, "no such meeting")
                json(JsonObject().apply { addProperty("costType", limit.first); addProperty("limit", limit.second) })
            }
            seg.size == 7 && path.startsWith("rsc/api/v1/user/sessions/") && seg[6] == "members" -> {
                val status = url.queryParameter("status")?.toInt() ?: 1
                val keyword = url.queryParameter("keyword") ?: ""
                val page = url.queryParameter("page")?.toInt() ?: 1
                val size = url.queryParameter("pageSize")?.toInt() ?: 20
                val all = session(seg[5]).members.filter { it["status"].asInt == status && it["nickname"].asString.contains(keyword) }
                json(JsonObject().apply {
                    addProperty("total", all.size); addProperty("pageNo", page); addProperty("pageSize", size)
                    add("data", Gson().toJsonTree(all.drop((page - 1) * size).take(size)))
                })
            }
            path == "statistics/api/v1/user/addressbooks" -> {
                val keyword = url.queryParameter("keyword") ?: ""
                val limit = url.queryParameter("limit")?.toInt() ?: Int.MAX_VALUE
                fun find(list: JsonArray, field: String) =
                    Gson().toJsonTree(list.filter { it.asJsonObject[field].asString.contains(keyword) }.take(limit))
                json(JsonObject().apply { add("devices", find(devices, "name")); add("staffs", find(staffs, "displayName")) })
            }
            path.startsWith("meeting/api/v2/meetings/") && path.endsWith("/signs/current") -> {
                val sign = signs[seg[4]]
                // The bearer token stands for the user.
                val user = request.getHeader("Authorization")
                json(JsonObject().apply {
                    addProperty("signing", sign != null); addProperty("signed", sign?.signedBy?.contains(user) == true)
                    add("runnableSign", sign?.let { s -> JsonObject().apply {
                        add("creator", JsonObject()); addProperty("endTime", ""); addProperty("id", s.id)
                        addProperty("signUrl", "${baseUrl}signs/${s.id}"); addProperty("startTime", "")
                        addProperty("status", "running"); addProperty("theme", s.theme)
                        addProperty("totalSignedNum", s.signedBy.size.toString())
                    } })
                })
            }
            path.startsWith("meeting/api/v2/meetings/") && path.endsWith("/actions/sign") -> {
                val sign = signs[seg[4]]?.takeIf { it.id == seg[6] } ?: return error(404, 404104101, "sign not found")
                if (!sign.signedBy.add(request.getHeader("Authorization")!!)) error(403, 403104102, "already signed") else ok()
            }
            path == "room/api/user/identities/link" && method == "POST" -> {
                val payload = JsonParser().parse(body(request)["payload"].asString).asJsonObject
                val data = payload.getAsJsonObject("data")
                val ts = payload["ts"].asLong
                json(JsonObject().apply {
                    addProperty("url", "${baseUrl}${payload["action"].asString}?meetingId=${data["meetingId"].asString}&voteId=${data["voteId"].asString}")
                    addProperty("expireIn", 3600); addProperty("expireTime", ts + 3600_000)
                })
            }
            path == "meeting/api/v1/user/meetings/actions/get-aggregate-info" -> {
                val sessionId = body(request)["sessionId"].asString
                val s = sessions[sessionId] ?: return error(404, 404, "no such session")
                json(JsonObject().apply {
                    addProperty("meetingId", sessionId)
                    add("onlineMeetingInfo", JsonObject().apply {
                        addProperty("sessionId", sessionId)
                        add("waitingRoom", JsonObject().apply { addProperty("total", s.waiting.size) })
                    })
                })
            }
            path.startsWith("rsc/api/v1/user/waiting-rooms/") -> {
                // rsc/api/v1/user/waiting-rooms/{room}/waiting-room-members/{member}
                val s = sessions[seg[5]] ?: return error(404, 404, "no such waiting room")
                val member = s.waiting[seg[7]] ?: return error(404, 404111007, "not in the waiting room")
                if (method == "DELETE") {
                    s.waiting.remove(seg[7])
                    left(seg[5], seg[7])
                    ok()
                } else json(member)
            }
            path.startsWith("rsc/api/v1/user/sessions/") && seg[6] == "actions" -> waitingAction(session(seg[5]), seg[5], seg[7], request)
            path.startsWith("rsc/api/v1/user/sessions/") && seg[6] == "waiting-room" -> {
                val s = session(seg[5])
                if (method == "GET") {
                    val from = url.queryParameter("lastJoinTime")?.toLong() ?: 0L
                    val size = url.queryParameter("size")?.toInt() ?: 20
                    val all = s.waiting.values.filter { it["lastJoinTime"].asString.toLong() >= from }
                    val page = all.take(size)
                    json(JsonObject().apply {
                        addProperty("total", s.waiting.size); addProperty("hasMore", all.size > size)
                        addProperty("nextPageFirstJoinTime", all.getOrNull(size)?.get("lastJoinTime")?.asString?.toLong() ?: 0L)
                        add("waitingMembers", Gson().toJsonTree(page))
                    })
                } else if (seg.size > 8) {
                    s.waiting.remove(seg[8]) ?: return error(404, 404111007, "not in the waiting room")
                    left(seg[5], seg[8])
                    ok()
                } else {
                    s.waiting.keys.toList().forEach { s.waiting.remove(it); left(seg[5], it) }
                    ok()
                }
            }
            else -> error(404, 404, "no route $method $path")
        }
    }

    private fun waitingAction(s: Session, sessionId: String, action: String, request: RecordedRequest): MockResponse {
        when (action) {
            "move-all-to-session-from-waiting-room" -> s.waiting.keys.toList().forEach { admit(s, sessionId, it) }
            "move-into-session-from-waiting-room" -> {
                val id = body(request)["waitingRoomMemberId"].asString
                if (!s.waiting.containsKey(id)) return error(404, 404111007, "not in the waiting room")
                admit(s, sessionId, id)
            }
            "move-to-waiting-room" -> {
                val endpointId = body(request)["endpointId"].asString
                s.members.removeAll { it["deviceId"]?.asString == endpointId }
                addWaitingMember(sessionId, endpointId, endpointId, System.currentTimeMillis())
                // the moved endpoint hears of its waiting room (WaitingRoomSelfData)
                onTopic?.invoke("$TOPIC.scheduler_center.move_to_waiting_room", s.waiting.getValue(endpointId).deepCopy().apply {
                    add("waitingRoom", JsonObject().apply {
                        addProperty("id", sessionId); addProperty("topic", ""); addProperty("code", "")
                        add("style", JsonObject().apply { addProperty("title", ""); addProperty("icon", ""); addProperty("description", "") })
                    })
                }.toString())
            }
            "switch-waiting-room" -> {
                s.waitingEnabled = body(request)["enabled"].asBoolean
                val operator = request.getHeader("x-endpoint-id") ?: ""
                onTopic?.invoke("$TOPIC.waiting_room.switch", JsonObject().apply {
                    addProperty("sessionId", sessionId); addProperty("enabled", s.waitingEnabled)
                    add("operator", JsonObject().apply {
                        addProperty("deviceId", operator); addProperty("endpointId", operator); addProperty("nickname", ""); addProperty("userId", "")
                    })
                }.toString())
            }
            else -> return error(404, 404, "no action $action")
        }
        return ok()
    }

    private fun admit(s: Session, sessionId: String, id: String) {
        val member = s.waiting.remove(id)!!
        s.members += member
        left(sessionId, id)
        onAdmit?.invoke(sessionId, member)
    }

    /** The member [id] is no longer in the session's waiting room (WaitingRoomLeaveInfo). */
    private fun left(sessionId: String, id: String) {
        onTopic?.invoke("$TOPIC.waiting_room.member_leave", JsonObject().apply {
            addProperty("waitingRoomId", sessionId); addProperty("waitingRoomMemberId", id); addProperty("reason", 0)
        }.toString())
    }

    private companion object {
        const val TOPIC = "meeting.confservice"
    }
}
