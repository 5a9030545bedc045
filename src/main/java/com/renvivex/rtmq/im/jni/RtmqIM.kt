/*
 * Exposes the native instant-messaging engine to Kotlin as a single object whose external
 * functions cover login, message building and sending, local and remote conversations, history,
 * groups, rooms, blacklists and per-user extra data. The only Kotlin logic is initIM, which turns
 * caller options into a native feature and mode, points the engine at a private database directory
 * when the mode needs one, and then starts the engine. Within initIM, SetDbPath and
 * SetIMFeatureAndMode run before InitIM, so the configuration is in place when the engine starts.
 * Native calls return response objects or plain values.
 */
package com.renvivex.rtmq.im.jni

import android.content.Context

import com.renvivex.imsdk.common.log.Logger
import com.renvivex.rtmq.base.jni.BaseResponse

import java.io.File
import java.util.ArrayList
import java.util.TreeMap
import java.util.TreeSet

@Deprecated("不对SDK使用者提供，请使用以上RtmqIM")
internal object RtmqIM {

  /**
   * The native library loads when the object is first touched, so every external call below finds
   * its implementation; if loading fails, the object cannot initialize and every later access
   * throws.
   */
  init {
    System.loadLibrary("rtmq_im")
  }

  private const val DB_FILE_DIR = "renvivex_im_data"

  /**
   * Context.getDir already creates the app-private directory, so mkdirs is only a fallback. The
   * returned path has no trailing separator, so initIM appends one before handing it to native
   * code.
   */
  private fun getDBFilePath(context: Context): String {
    val dbPath = context.getDir(DB_FILE_DIR, Context.MODE_PRIVATE)
    val dbFile = File(dbPath.path)
    if (!dbFile.exists()) {
      dbFile.mkdirs()
    }
    Logger.debug("db file path = ${dbFile.path}")
    return dbFile.path
  }

  /**
   * With commandOnly set, neither the mode nor the database path is configured and only InitIM
   * runs. Otherwise, out-of-range values fall back to defaults. For example, chatMode 5 and
   * syncMode 2 give feature 3 and mode 2 with a database path, while chatMode 1 and syncMode 0
   * give feature 1 and mode 1 with no path.
   */
  fun initIM(context: Context, commandOnly: Boolean, chatMode: Int, syncMode: Int) {
    // These defaults apply whenever an input lies outside 1..3. They are only sent to native code
    // in the non-commandOnly branch.
    var params0 = 3
    var params1 = 1
    if (!commandOnly) {
      params0 = if (1 <= chatMode && 3 >= chatMode) {
        chatMode
      } else {
        3
      }
      params1 = if (1 <= syncMode && 3 >= syncMode) {
        syncMode
      } else {
        1
      }
      // Only sync modes 2 and 3 get a database directory. Mode 1 leaves the database path unset.
      if (params1 in 2..3) {
        // The separator is appended so native code receives a directory path ending in a
        // separator, for example "<dir>/".
        val filePath = "${getDBFilePath(context)}${File.separator}"
        SetDbPath(filePath)
      }
      SetIMFeatureAndMode(params0, params1)
    }
    // InitIM runs on both branches and comes last, after any feature, mode and path settings.
    InitIM()
  }

  /**
   * Each external function is resolved in the loaded native library by its class and method name,
   * so renaming or moving one makes its calls fail with UnsatisfiedLinkError.
   */
  external fun SetIMFeatureAndMode(feature: Int, mode: Int)

  //IM管理
  external fun InitIM()

  external fun setIMObserver(observer: IIMObserver)

  external fun SetDbPath(dbPath: String)

  external fun Login(uid: String, pwd: String, auth: String)

  external fun Logout()

  external fun GetLoginPlatform(uid: String): LoginPlatformResponse

  //IM其他
  external fun GetUserExtraInfo(uid: String, platform: Int): JsonRsp

  external fun GetSingleReceipt(msgId: Long): Int

  external fun SetSingleReceipt(msgIds: TreeSet<Long>?, toUid: String?): BaseResponse

  external fun GetSingleUnreadCount(uid: String, appid: String): Int

  external fun GetAllSingleUnreadCount(): Int

  external fun BuildSingleMessage(
      content: BaseContent,
      uid: String,
      platform: Int,
      appid: String
  ): IMMessage

  external fun BuildGroupMessage(content: BaseContent, gid: Long): IMMessage

  external fun BuildRoomMessage(content: BaseContent, roomid: Long): IMMessage

  external fun SendIMMessage(msg: IMMessage): SendMessageResponse

  external fun SendIMSingleCommand(req: SingleCmdReq, flag: Int): SingleCmdRsp

  external fun SendIMSingleCommandAsync(req: SingleCmdReq, flag: Int): SendIMSingleCommandAsyncRsp

  external fun SendIMRoomCommand(req: RoomCmdReq, flag: Int): RoomCmdRsp

  external fun PullHisSingleMessage(
      uid: String?,
      seqid: Long,
      size: Int
  ): PullHisMessageResponse

  external fun DeleteLocalSingleMessage(msgId: Long): BaseResponse

  external fun DeleteLocalSingleMessageByTime(time: Int): BaseResponse

  external fun DeleteLocalSingleMessageByUid(uid: String, appid: String): BaseResponse

  external fun DeleteLocalAllSingleMessage(): BaseResponse

  //ConversationInfo
  external fun GetLocalConvList(): GetConvListResponse

  external fun QueryLocalConv(type: Int, id: String): GetConvResponse

  external fun GetLocalSingleMessage(
      uid: String?,
      appid: String?,
      seqId: Long,
      size: Int,
      msgType: Int
  ): PullHisMessageResponse

  external fun CreateLocalConv(type: Int, id: String): BaseResponse

  external fun DelLocalConv(type: Int, id: String): BaseResponse

  external fun UpdateLocalConvTop(type: Int, id: String, top: Boolean): BaseResponse

  external fun UpdateLocalConvNotdisturb(type: Int, id: String, notdisturb: Boolean): BaseResponse

  external fun UpdateLocalConvReadSeq(type: Int, id: String, seq: Long): BaseResponse

  external fun UpdateRemoteConvReadSeq(type: Int, id: String, seq: Long, begin: Long): BaseResponse

  external fun UpdateRemoteConvTop(type: Int, id: String, top: Boolean): BaseResponse

  external fun UpdateRemoteConvNotdisturb(type: Int, id: String, notdisturb: Boolean): BaseResponse

  external fun MarkSingleAllMessagesAsRead(uid: String, appid: String): BaseResponse

  external fun GetLocalSingleMessageNum(toUid: String, appid: String): Int

  external fun QueryLocalSingleMessage(msgId: Long): IMMessage

  external fun DeleteLocalGroupMessage(msgId: Long): BaseResponse

  external fun DeleteLocalGroupMessageByTime(time: Int): BaseResponse

  external fun DeleteLocalAllGroupMessage(): BaseResponse

  external fun GetLocalGroupMessage(
      gid: Long,
      seqId: Long,
      size: Int,
      msgType: Int
  ): PullHisMessageResponse

  external fun PullHisGroupMessage(
      gid: Long,
      seqid: Long,
      size: Int
  ): PullHisMessageResponse

  external fun PullHisRoomMessage(roomid: Long, seqid: Long, size: Int):PullHisMessageResponse

  external fun PullHisRoomCommand(req : PullHisRoomCmdReq): PullHisRoomCmdRsp

  external fun PullHisRoomRecentMsg(roomid: Long, size: Int): PullHisMessageResponse

  external fun UpdateLocalSingleMessage(msgId: Long, msgData: IMMessage): BaseResponse

  //群管理
  external fun CreateGroup(groupInfo: CreateGroupInfo): CreateGroupResponse

  external fun DeleteGroup(gid: Long): BaseResponse

  external fun AddGroupMember(gid: Long, uids: TreeSet<String>): BaseResponse

  external fun GetGroupMember(gid: Long): GetGroupMemberResponse

  external fun GetGroupList(): GetGroupListResponse

  external fun GetGroupInfo(gid: Long): GetGroupInfoResponse

  //用户黑名单
  external fun OperateBlacklist(uids: ArrayList<String>?, operation: Int): UidListResponse

  //用户附加信息设置
  external fun GetUserPrivateInfo(uid: String?, platform: Int, keys: TreeSet<String>?)
  : UserPrivateInfoResponse

  external fun SetUserPrivateInfo(data: TreeMap<String, String>): BaseResponse

  external fun CreateTextContent(text: String): TextContent

  external fun CreateCustomContent(custom: String): CustomContent

  external fun CreateRoom(roomInfo: CreateRoomInfo): CreateRoomResponse

  external fun DeleteRoom(roomid: Long): BaseResponse

  external fun JoinRoom(roomid: Long, password: String, ext: String): JoinRoomResponse

  external fun QuitRoom(roomid: Long): BaseResponse

  external fun GetIsBind(): Boolean

  external fun GetRoomInfo(roomid: Long): GetRoomInfoResponse

  external fun GetRoomList(): GetRoomListResponse

  external fun GetRoomMemberSize(roomid: Long): GetRoomMemberSizeResponse

  external fun GetRoomMember(roomid: Long): GetRoomMemberResponse

  external fun GetRoomMemberBySeq(roomid: Long, seq: Long, size: Int, order: Boolean): GetRoomMemberResponse

  external fun SetRoomMemberMaxSize(roomid: Long, maxSize: Int): BaseResponse

  external fun SetRoomPassword(roomid: Long, name: String): BaseResponse

  external fun SetRoomName(roomid: Long, name: String): BaseResponse
}
