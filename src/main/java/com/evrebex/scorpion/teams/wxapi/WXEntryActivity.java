/*
 * Receives WeChat SDK callbacks in an activity: each launching or new intent is handed to the SDK,
 * which calls onReq or onResp here. Requests and most responses are republished as a WeChatEvent
 * on the default EventBus. A mini program response instead opens MainActivity. Both callbacks
 * finish the activity once they are done.
 */
package com.evrebex.scorpion.teams.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.evrebex.scorpion.teams.MainActivity;
import com.evrebex.scorpion.teams.util.StoragePaths;
import com.evrebex.scorpion.teams.module.log.RNLog;
import com.synevel.logger.Logger;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import de.greenrobot.event.EventBus;

import org.json.JSONObject;

public class WXEntryActivity extends Activity implements IWXAPIEventHandler {

    private IWXAPI wxApi;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created and registered with the app id before the launching intent is handled, since
        // handling dispatches back into this activity's callbacks.
        wxApi = WXAPIFactory.createWXAPI(this, StoragePaths.getWxAppId(), true);
        wxApi.registerApp(StoragePaths.getWxAppId());
        wxApi.handleIntent(getIntent(), this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replacing the stored intent makes getIntent return the new one; without it the launching
        // intent would be handled again.
        setIntent(intent);
        wxApi.handleIntent(getIntent(), this);
    }

    @Override
    public void onReq(BaseReq baseReq) {
        RNLog.i("receive wechat on req: " + baseReq);
        // WX请求APP唤醒
        JSONObject jsonMessages;
        Bundle bundle = new Bundle();
        // The request is written into a Bundle so its raw command type and extra info can be read
        // by key.
        baseReq.toBundle(bundle);
        int action = bundle.getInt("_wxapi_command_type", 0);
        // Only command type 4 carrying extInfo is opened as a link; any other request goes
        // straight to the event.
        if (action == 4 && bundle.containsKey("_wxappextendobject_extInfo")) {
            String extInfo = bundle.getString("_wxappextendobject_extInfo");
            try {
                // extInfo must be JSON with a url field; if parsing, the lookup or starting the
                // activity throws, the error is only logged and the event below is still posted.
                jsonMessages = new JSONObject(extInfo);
                String url = jsonMessages.getString("url");
                Intent viewIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                viewIntent.addCategory(Intent.CATEGORY_BROWSABLE);
                // Clearing component and selector leaves an implicit, browsable view intent that
                // the system resolves from the URL.
                viewIntent.setComponent(null);
                viewIntent.setSelector(null);
                startActivity(viewIntent);
            } catch (Exception e) {
                RNLog.e("parse error");
            }
        }
        WeChatEvent event = new WeChatEvent(true);
        event.request = baseReq;
        EventBus.getDefault().post(event);
        finish();
    }

    @Override
    public void onResp(BaseResp baseResp) {
        Logger.warn("receive wechat on resp: " + baseResp);
        // Type 19 is handled as a mini program launch response, as the cast shows; it brings up
        // MainActivity and posts no event.
        if (baseResp.getType() == 19) {
            WXLaunchMiniProgram.Resp launchMiniProgramResp = (WXLaunchMiniProgram.Resp) baseResp;
            String extraData = launchMiniProgramResp.extMsg;
            Logger.warn("receive mini program resp: " + extraData);

            Intent intent = new Intent(this, MainActivity.class);
            startActivity(intent);
        } else {
            WeChatEvent event = new WeChatEvent(false);
            event.response = baseResp;
            EventBus.getDefault().post(event);
        }
        finish();
    }

}
