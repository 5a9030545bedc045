/*
 * React Native module "RNShareAPI" that shares text or links to QQ and WeChat, checks whether
 * those apps are installed, logs in through WeChat and opens a WeChat mini program.
 * initShareModule must run first, because it creates mTencent and iwxapi, which the SDK-based
 * methods use. The share methods resolve as soon as the request is handed off; a QQ share outcome
 * is only logged by QqShareListener. A WeChat login result arrives later as a WeChatEvent on the
 * EventBus and settles the promise that wechatLogin stored.
 */
package com.evrebex.scorpion.teams.module.share;

import android.content.ComponentName;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;

import com.evrebex.scorpion.teams.module.log.RNLog;
import com.evrebex.scorpion.teams.util.StoragePaths;
import com.evrebex.scorpion.teams.wxapi.WeChatEvent;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.WritableMap;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXTextObject;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import de.greenrobot.event.EventBus;

import java.util.HashMap;
import java.util.Map;

public class ShareModule extends ReactContextBaseJavaModule {
    /**
     * Both SDK handles stay null until initShareModule runs.
     */
    private Tencent mTencent;
    private final QqShareListener mBaseUiListener;
    private IWXAPI iwxapi;
    /**
     * Holds the login promise between wechatLogin and the matching SendAuth response; only one
     * login is tracked at a time.
     */
    private Promise mLoginPromise;

    public ShareModule(ReactApplicationContext reactContext) {
        super(reactContext);
        mBaseUiListener = new QqShareListener();
        // Registered so that WeChat callbacks reach onEventMainThread; onCatalystInstanceDestroy
        // unregisters it.
        EventBus.getDefault().register(this);
    }

    @Override
    public String getName() {
        return "RNShareAPI";
    }

    @Override
    public void onCatalystInstanceDestroy() {
        EventBus.getDefault().unregister(this);
        super.onCatalystInstanceDestroy();
    }

    @Override
    protected void finalize() throws Throwable {
        iwxapi.unregisterApp();
        EventBus.getDefault().unregister(this);
        super.finalize();
    }

    @Override
    public Map<String, Object> getConstants() {
        Map<String, Object> constants = new HashMap<>();
        //定义需要注入到 JS 环境的常量
        constants.put("WX_APP_ID", StoragePaths.getWxAppId());
        return constants;
    }

    @ReactMethod
    public void gotoIdentify(String path) {
        RNLog.d(getName(), "gotoIdentify path " + path);
        // Does nothing and gives no callback unless StoragePaths.isStandard() is true.
        if (!StoragePaths.isStandard()) {
            return;
        }
        // Creates its own IWXAPI instead of using iwxapi, so this path does not depend on
        // initShareModule.
        IWXAPI api = WXAPIFactory.createWXAPI(getReactApplicationContext(), "YOUR_WX_APP_ID");
        WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
        req.path = path;
        req.userName = "YOUR_MINI_PROGRAM_ID";
        req.miniprogramType = 0;
        api.sendReq(req);
    }

    @ReactMethod
    public void initShareModule() {
        // The permission flag is set before createInstance, with the device model passed along.
        Tencent.setIsPermissionGranted(true, Build.MODEL);
        mTencent = Tencent.createInstance(StoragePaths.getAppId(), getReactApplicationContext());
        // The final true asks the SDK to check signatures; the app is then registered under the
        // same id exposed as WX_APP_ID.
        iwxapi = WXAPIFactory.createWXAPI(getReactApplicationContext(), StoragePaths.getWxAppId(), true);
        iwxapi.registerApp(StoragePaths.getWxAppId());
    }

    @ReactMethod
    public void isQQInstalled(Promise promise) {
        boolean installed = mTencent.isQQInstalled(getReactApplicationContext());
        promise.resolve(installed);
    }

    @ReactMethod()
    public void isWXInstalled(Promise promise) {
        boolean installed = iwxapi.isWXAppInstalled();
        promise.resolve(installed);
    }

    @ReactMethod
    public void shareToQQWithText(String text, Promise promise) {
        // Opens QQ's activity directly with a plain text ACTION_SEND, so no QQ SDK handle is
        // needed. NEW_TASK is required because the application context is not an Activity.
        // Resolving true means only that the activity was started.
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_SUBJECT, "分享");
        intent.putExtra(Intent.EXTRA_TEXT, text);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setComponent(new ComponentName("com.tencent.mobileqq",
                "com.tencent.mobileqq.activity.JumpActivity"));
        getReactApplicationContext().startActivity(intent);
        promise.resolve(true);
    }

    @ReactMethod
    public void shareToQQWithTitle(String title, String summary, String url, Promise promise) {
        Bundle params = new Bundle();
        params.putInt("req_type", 1);
        params.putString("title", title);
        params.putString("summary", summary);
        params.putString("targetUrl", url);
        // Uses the current activity; the outcome goes only to QqShareListener's logs, and the
        // promise resolves true at once.
        mTencent.shareToQQ(getCurrentActivity(), params, mBaseUiListener);
        promise.resolve(true);
    }

    @ReactMethod
    public void shareToWechatWithText(String text, Promise promise) {
        // 初始化一个 WXTextObject 对象，填写分享的文本内容
        WXTextObject textObj = new WXTextObject();
        textObj.text = text;

        // 用 WXTextObject 对象初始化一个 WXMediaMessage 对象
        WXMediaMessage msg = new WXMediaMessage();
        msg.mediaObject = textObj;
        msg.description = text;

        // 构造一个 Req
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        // The current time in milliseconds serves as the transaction id of the request.
        req.transaction = String.valueOf(System.currentTimeMillis());
        req.message = msg;
        //发给对话（WXSceneSession）
        req.scene = SendMessageToWX.Req.WXSceneSession;
        // The result tells only whether the request was handed to WeChat, not whether the user
        // sent the message.
        boolean result = iwxapi.sendReq(req);
        RNLog.d(getName(), "share to wechat result: " + result);
        promise.resolve(result);
    }

    @ReactMethod
    public void shareToWechatWithTitle(String title, String content, String webPage, Promise promise) {
        WXMediaMessage msg = new WXMediaMessage();
        msg.title = title;
        msg.description = content;

        WXWebpageObject wxWebpageObject = new WXWebpageObject();
        wxWebpageObject.webpageUrl = webPage;
        msg.mediaObject = wxWebpageObject;

        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = String.valueOf(System.currentTimeMillis());
        req.message = msg;
        //发给对话（WXSceneSession）
        req.scene = SendMessageToWX.Req.WXSceneSession;
        boolean result = iwxapi.sendReq(req);
        RNLog.d(getName(), "share to wechat result: " + result);
        promise.resolve(result);
    }

    public void onEventMainThread(WeChatEvent event) {
        // Requests coming from WeChat are only logged, and among responses only SendAuth.Resp is
        // handled; share responses pass without effect.
        if (event.isRequest) {
            RNLog.w(getName(), "app not support wechat on req");
        } else {
            BaseResp resp = event.response;
            if (resp instanceof SendAuth.Resp) {
                SendAuth.Resp authResp = (SendAuth.Resp) resp;
                RNLog.i("login by wechat result : "
                        + authResp.errCode + ", errMsg : "
                        + authResp.errStr);
                // An auth response that arrives with no pending login is only logged.
                if (mLoginPromise == null) {
                    RNLog.e(getName(), "can't found promise when wechat login callback");
                } else {
                    // JS receives errCode as "ret" and the auth code as "code". Clearing the
                    // promise stops a repeat response from resolving it twice.
                    WritableMap map = Arguments.createMap();
                    map.putInt("ret", authResp.errCode);
                    map.putString("code", authResp.code);
                    mLoginPromise.resolve(map);
                    mLoginPromise = null;
                }
            }
        }
    }

    @ReactMethod
    public void wechatLogin(Promise promise) {
        final SendAuth.Req req = new SendAuth.Req();
        req.scope = "snsapi_userinfo";
        boolean result = iwxapi.sendReq(req);
        RNLog.d(getName(), "login by wechat result: " + result);
        // The promise is kept only if the request was sent; otherwise it resolves at once with ret
        // -1 and no code.
        if (result) {
            mLoginPromise = promise;
        } else {
            WritableMap map = Arguments.createMap();
            map.putInt("ret", -1);
            promise.resolve(map);
        }
    }

    /**
     * Every callback only logs, and none of them settles a promise.
     */
    private class QqShareListener implements IUiListener {
        @Override
        public void onComplete(Object response) {
            RNLog.d(getName(), "share to qq complete");
        }

        @Override
        public void onError(UiError e) {
            RNLog.d(getName(), "share to qq error " + e.errorCode + ", " + e.errorMessage + ", " + e.errorDetail);
        }

        @Override
        public void onCancel() {
            RNLog.d(getName(), "share to qq cancel");
        }

        @Override
        public void onWarning(int i) {
            RNLog.d(getName(), "share to qq warning " + i);
        }
    }
}
