/*
 * Shares links and text to WeChat and QQ through their SDKs or, for QQ text, an explicit intent.
 * init must run before any other method, since both SDK handles are lateinit and throw
 * UninitializedPropertyAccessException otherwise. Link shares send a web page message and text
 * shares send plain text. WeChat methods return the SDK send result; QQ methods return nothing.
 */
package com.evrebex.scorpion.teams.share

import android.app.Activity
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.os.Bundle
import com.evrebex.scorpion.teams.module.log.RNLog
import com.evrebex.scorpion.teams.util.StoragePaths
import com.synevel.logger.Logger
import com.tencent.connect.share.QQShare
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage
import com.tencent.mm.opensdk.modelmsg.WXTextObject
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import com.tencent.tauth.Tencent

class ShareHelper(private val context: Context) {

    private lateinit var mWxApi: IWXAPI

    private lateinit var mTencent: Tencent

    fun release() {
        mWxApi.unregisterApp()
        mWxApi.detach()
    }

    fun init() {
        // The same app id creates and registers the API, and the true flag asks the SDK to check
        // the app signature.
        mWxApi = WXAPIFactory.createWXAPI(context, StoragePaths.getWxAppId(), true)
        mWxApi.registerApp(StoragePaths.getWxAppId())
        mTencent = Tencent.createInstance(StoragePaths.getAppId(), context)
    }

    fun isQqInstalled(): Boolean {
        return mTencent.isQQInstalled(context)
    }

    fun isWeChatInstalled(): Boolean {
        return mWxApi.isWXAppInstalled
    }

    fun shareToQq(title: String, text: String, url: String) {
        Logger.verbose("ShareApis shareToQQWithTitle title: $title text: $text url: $url")
        val bundle = Bundle()
        bundle.putInt(QQShare.SHARE_TO_QQ_KEY_TYPE, QQShare.SHARE_TO_QQ_TYPE_DEFAULT)
        bundle.putString(QQShare.SHARE_TO_QQ_TITLE, title)
        bundle.putString(QQShare.SHARE_TO_QQ_SUMMARY, text)
        bundle.putString(QQShare.SHARE_TO_QQ_TARGET_URL, url)
        // The context must be an Activity or this cast throws ClassCastException; with no listener
        // passed, the share outcome is not reported.
        mTencent.shareToQQ(context as Activity, bundle, null)
    }

    fun shareToWechat(title: String, text: String, url: String): Boolean {
        Logger.verbose("ShareApis shareToWechatWithTitle title: $title text: $text url: $url")
        val webpage = WXWebpageObject()
        webpage.webpageUrl = url
        val msg = WXMediaMessage()
        msg.title = title
        msg.description = text
        msg.mediaObject = webpage
        val req = SendMessageToWX.Req()
        // WXSceneSession sends the message to a chat.
        req.scene = SendMessageToWX.Req.WXSceneSession
        // Current time in milliseconds becomes the transaction id, e.g. 1234567 gives "1234567";
        // two requests in the same millisecond share an id.
        req.transaction = System.currentTimeMillis().toString()
        req.message = msg
        // True means the request was handed to WeChat, not that the user completed the share.
        val result = mWxApi.sendReq(req)
        Logger.warn("share to wechat result: $result")
        return result
    }

    fun shareTextToQq(text: String) {
        val intent = Intent(Intent.ACTION_SEND)
        intent.type = "text/plain"
        intent.putExtra(Intent.EXTRA_SUBJECT, "分享")
        intent.putExtra(Intent.EXTRA_TEXT, text)
        // NEW_TASK lets this start from a non-Activity context.
        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
        // Targets QQ's activity directly, so startActivity throws ActivityNotFoundException when
        // QQ is not installed.
        intent.component = ComponentName("com.tencent.mobileqq", "com.tencent.mobileqq.activity.JumpActivity")
        context.startActivity(intent)
    }

    fun shareTextToWechat(text: String) : Boolean {
        val textObj = WXTextObject()
        textObj.text = text

        val msg = WXMediaMessage()
        msg.mediaObject = textObj
        msg.description = text

        val req = SendMessageToWX.Req()
        req.scene = SendMessageToWX.Req.WXSceneSession
        req.transaction = System.currentTimeMillis().toString()
        req.message = msg
        val result = mWxApi.sendReq(req)
        RNLog.d("share to wechat result: $result")
        return result
    }
}
