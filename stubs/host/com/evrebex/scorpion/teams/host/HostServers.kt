// Part of the start's host (README "Start"): the stand-in servers and apps beside the meeting API server. It starts
// them, points the app's settings that no JS call sets at them, gives scripts their addresses ($CSTORE, $UPDATE,
// $SOCKET, $WBOTA), joins the API server and the room stand-in as one server, and reaches each stand-in by name for
// `NAME HOOK [json args]` lines (small helpers below where a hook needs what a script can't write, e.g. a package).
package com.evrebex.scorpion.teams.host

import android.app.Application
import android.app.NotificationManager
import android.content.Intent
import android.os.Bundle
import android.view.WindowManagerGlobal
import android.webkit.JsResult
import android.webkit.WebView
import com.evrebex.myou.MengYouConfig
import com.evrebex.myou.update.LocalUpdateServer
import com.evrebex.scorpion.teams.libs.MeetingApiServer
import com.evrebex.scorpion.teams.module.chat.model.MessageBody
import com.evrebex.scorpion.teams.module.chat.model.MsgExtra
import com.evrebex.scorpion.teams.module.chat.model.MsgFromUser
import com.evrebex.scorpion.teams.service.whiteboard.WhiteboardOtaServer
import com.evrebex.scorpion.teams.service.whiteboard.WhiteboardOtaService
import com.evrebex.scorpion.teams.stubs.SocketIoServer
import com.evrebex.scorpion.teams.stubs.WeChatApp
import com.fenranor.maxme.stubs.ShadowDeviceJNI
import com.fenranor.maxme.stubs.ShadowRoomJNI
import com.google.gson.Gson
import com.renvivex.rtmq.im.jni.IMMessage
import com.renvivex.rtmq.im.jni.TextContent
import com.renvivex.rtmq.push.jni.MetaMessage
import com.renvivex.rtmq.push.jni.PushNotification
import com.renvivex.stubs.ShadowRtmqIM
import com.renvivex.stubs.ShadowRtmqPush
import com.synevel.liblogreporter.CStoreServer
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram
import com.tencent.mm.opensdk.modelmsg.SendAuth
import org.json.JSONObject
import org.robolectric.Shadows.shadowOf
import java.io.ByteArrayOutputStream
import java.util.Random
import java.util.zip.ZipEntry
import java.util.zip.ZipInputStream
import java.util.zip.ZipOutputStream

class HostServers(private val app: Application, private val api: MeetingApiServer, private val say: (String) -> Unit) {
    private val cstore = CStoreServer(CSTORE_SECRET) { it == api.token }   // the account's sign-in token is good for log uploads
    private val update = LocalUpdateServer(MengYouConfig.getAppKey(app))
    private val socket = SocketIoServer()
    private val wbota = WhiteboardOtaServer()
    private val board = BoardPeer()
    private val wechatRequests = ArrayList<Bundle>()
    private val imPeers = HashMap<String, ShadowRtmqIM.Client>()
    private var vars = emptyMap<String, String>()

    /** Each name's stand-ins, searched in order for a hook: the helper first, then the stand-in itself. */
    private val targets: Map<String, List<Any>> = mapOf(
        "cstore" to listOf(CStore(), cstore), "update" to listOf(Update(), update), "socket" to listOf(Socket(), socket),
        "wbota" to listOf(WbOta(), wbota), "wechat" to listOf(WeChat()), "im" to listOf(Im()), "push" to listOf(Push()),
        "device" to listOf(ShadowDeviceJNI.Companion), "board" to listOf(board), "page" to listOf(Page())
    )
    val names get() = targets.keys

    fun start() {
        vars = linkedMapOf("\$CSTORE" to cstore.start(), "\$UPDATE" to update.host(), "\$SOCKET" to socket.url(), "\$WBOTA" to wbota.start())
        shadowOf(app.packageManager).getInternalMutablePackageInfo(app.packageName).applicationInfo.metaData
            .putString("MENGYOU_HOST", update.host())
        WhiteboardOtaService.updateUrl = vars.getValue("\$WBOTA")
        WeChatApp.install(app)
        // one server: the API's waiting-room changes reach the room's members, its switch sets the room's option,
        // a join the room refuses waits in the API's waiting room, and a member a host lets in joins the room
        api.onTopic = { topic, body ->
            val json = JSONObject(body)
            if (topic.endsWith("waiting_room.switch")) {
                ShadowRoomJNI.option(json.getString("sessionId"), "waitingRoomEnabled", if (json.getBoolean("enabled")) 1 else 0,
                    json.getJSONObject("operator").getString("endpointId"))
            }
            // a move to the waiting room is told to the moved endpoint only; another member leaves the room
            if (topic.endsWith("move_to_waiting_room") && json.getString("id") != ShadowRoomJNI.self?.uuid) {
                ShadowRoomJNI.memberLeaves(json.getString("id"))
            } else {
                ShadowRoomJNI.signal(topic, body)
            }
        }
        api.onAdmit = { sessionId, m -> ShadowRoomJNI.memberAdmitted(sessionId, m["id"].asString, m["nickname"].asString) }
        ShadowRoomJNI.onWaiting = { sessionId, userId, nickname -> api.addWaitingMember(sessionId, userId, nickname, System.currentTimeMillis()) }
        say("servers ${vars.entries.joinToString { "${it.key} ${it.value}" }} (log secret \"$CSTORE_SECRET\"); WeChat installed")
    }

    fun stop() {
        board.leave()
        cstore.stop()
        update.close()
        socket.close()
        wbota.stop()
    }

    /** [line] with the servers' addresses for their $ names. */
    fun expand(line: String) = vars.entries.fold(line) { l, (name, value) -> l.replace(name, value) }

    /** The stand-in of [name] that has [hook] with [count] parameters (else the first, whose lookup then fails). */
    fun target(name: String, hook: String, count: Int): Any = targets.getValue(name).let { list ->
        list.firstOrNull { t -> t.javaClass.methods.any { it.name == hook && it.parameterCount == count } } ?: list.first()
    }

    /** Keeps a started activity meant for a stand-in app (WeChat: a request, or its launcher opened); true when taken. */
    fun take(intent: Intent): Boolean {
        if (intent.component?.packageName != WeChatApp.PACKAGE) return false
        if (intent.action == Intent.ACTION_MAIN) return true.also { say("WeChat opened") }
        wechatRequests += intent.extras ?: Bundle()
        say("WeChat got a request")
        return true
    }

    inner class CStore {
        /** The files uploaded so far: name, size and the entries of a zip. */
        fun uploads() = cstore.uploads.map { u ->
            val entries = ZipInputStream(u.bytes.inputStream()).use { z -> generateSequence { z.nextEntry }.map { it.name }.toList() }
            "${u.fileName} (${u.bytes.size} bytes) $entries"
        }
    }

    inner class Update {
        /** Offers a package of [size] bytes (made up) as [versionCode] to older clients. */
        fun publish(name: String, versionCode: Int, versionName: String, desc: String, size: Int) =
            update.publish(ByteArray(size).also { Random(versionCode.toLong()).nextBytes(it) }, name, versionCode, versionName, desc, false)

        /** The checks and downloads asked of the server. */
        fun requests() = update.requests
    }

    inner class Socket {
        /** Acks ("id:payload") and other packets the app sent. */
        fun acks() = socket.acks

        fun received() = socket.received
    }

    inner class WbOta {
        /** Publishes whiteboard assets as [targetVersion]: a zip of [files] (`{"path": "text", …}`). */
        fun publish(targetVersion: String, files: JSONObject) = wbota.publish(zip(files), targetVersion)

        /** As [publish], the update check announcing [md5] instead of the zip's own (e.g. a wrong one). */
        fun publish(targetVersion: String, files: JSONObject, md5: String) = wbota.publish(zip(files), targetVersion, md5)

        private fun zip(files: JSONObject): ByteArray {
            val zip = ByteArrayOutputStream()
            ZipOutputStream(zip).use { out ->
                for (path in files.keys()) {
                    out.putNextEntry(ZipEntry(path))
                    out.write(files.getString(path).toByteArray())
                    out.closeEntry()
                }
            }
            return zip.toByteArray()
        }

        /** The assets on the device (files/whiteboard), as a file browser would list them. */
        fun installed() = app.filesDir.resolve("whiteboard").walk().filter { it.isFile }.map { it.relativeTo(app.filesDir).path }.toList()
    }

    inner class WeChat {
        /** The user lets the app sign in: WeChat answers the last request with [code]. */
        fun login(code: String) = answer(code, 0)

        /** The user refuses: WeChat answers the last request with "auth denied". */
        fun refuse() = answer(null, -4)

        /** What the app asked of WeChat's provider, e.g. the mini programs it launched. */
        fun calls() = WeChatApp.calls

        /** The launched mini program goes back to the app with [extMsg]. */
        fun back(extMsg: String) {
            app.startActivity(WeChatApp.answer(app, WXLaunchMiniProgram.Resp().apply { this.extMsg = extMsg }).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
        }

        private fun answer(code: String?, errCode: Int) {
            val request = SendAuth.Req(wechatRequests.removeLastOrNull() ?: error("the app sent WeChat no request"))
            val resp = SendAuth.Resp().apply { this.errCode = errCode; this.code = code; transaction = request.transaction; state = request.state }
            app.startActivity(WeChatApp.answer(app, resp).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
        }
    }

    inner class Im {
        /** Another member [uid] logs in to IM and enters the room. */
        fun join(uid: String, roomId: Long, password: String) = peer(uid).join(roomId, password)

        /** [uid]'s app sends a text to the room as the app builds one: msgType 1, the sender's [name] in the extras. */
        fun send(uid: String, name: String, roomId: Long, text: String) = peer(uid).send(IMMessage().apply {
            msgType = 1
            this.roomId = roomId
            content = TextContent(text).apply { extras = Gson().toJson(MsgExtra(Gson().toJson(MsgFromUser(name, "")), MessageBody(text))) }
        })

        /** Texts [uid] received. */
        fun received(uid: String) = peer(uid).received.map { (it.content as? TextContent)?.text ?: it.content.toString() }

        private fun peer(uid: String) = imPeers.getOrPut(uid) { ShadowRtmqIM.peer(uid) }
    }

    inner class Push {
        /** The push server delivers a notification (message [id]) to the device. */
        fun notify(id: Int, title: String, alert: String, extras: String) = ShadowRtmqPush.deliverNotification(PushNotification().also {
            it.title = title; it.alert = alert; it.extras = extras; it.metaMessage = MetaMessage(id.toLong())
        })

        /** The user taps the posted notification [id]. */
        fun open(id: Int) = shadowOf(app.getSystemService(NotificationManager::class.java)).getNotification(id)?.contentIntent?.send()
            ?: error("no notification $id posted")

        /** Message ids the server was told were opened. */
        fun opened() = ShadowRtmqPush.openedMessages()
    }

    /** The web whiteboard's page on screen (a WebView runs no script here). */
    inner class Page {
        /** The page sends [message] to the app as it does, by alert() (e.g. `fenranor://teamboard?action=request_exit_edit_mode`). */
        fun alert(message: String) {
            val web = WindowManagerGlobal.getInstance().windowViews.filter { it.isShown }.flatMap { all(it) }.filterIsInstance<WebView>().lastOrNull()
                ?: error("no web page on screen")
            val client = shadowOf(web).webChromeClient ?: error("the page's WebView has no chrome client")
            client.onJsAlert(web, web.url ?: "", message, JsResult(JsResult.ResultReceiver { }))
        }
    }

    private companion object {
        /** The log servers' client secret (Basic credentials), as JS passes it to RNLogReporter.initLoggerWithDomain. */
        const val CSTORE_SECRET = "aG9zdDpsb2dz"
    }
}
