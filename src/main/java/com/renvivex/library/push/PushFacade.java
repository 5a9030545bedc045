/*
 * Public static entry points for push. They initialise McSdk and PushCore and pass alias, tag,
 * device-info and pause/resume requests on to PushCore. initWithParams initialises PushCore only
 * when McSdk ends up with a non-empty app id.
 */
package com.renvivex.library.push;

import android.content.Context;
import android.text.TextUtils;

import com.renvivex.library.mc.McSdk;
import com.renvivex.library.push.core.PushCore;
import com.renvivex.library.push.internal.PushInfo;

import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class PushFacade {

    public static void init(final Context context) {
        McSdk.init(context);
        PushCore.initContext(context);
    }

    public static void reportDeviceToken(String token) {
        // The no-argument PushInfo fills manufacturer from Build.MANUFACTURER, so only the token
        // has to be set.
        PushInfo info = new PushInfo();
        info.setDeviceToken(token);
        PushCore.updatePushInfo(info);
    }

    public static void pause() {
        PushCore.stopPush();
    }

    public static void resume() {
        PushCore.resumePush();
    }

    public static void initWithParams(Context context, Map<String, String> params) {
        McSdk.initWithConfig(context, params);
        if (!TextUtils.isEmpty(McSdk.getAppId())) {
            PushCore.init(context, params);
        }
    }

    public static void stop() {
        PushCore.resetAlias();
    }


    /**
     * @param deviceToken  设备唯一标识
     * @param manufacturer 品牌
     */
    public static void setDeviceInfo(String deviceToken, String manufacturer) {
        PushCore.updatePushInfo(new PushInfo(deviceToken, manufacturer));
    }

    public static void setAlias(String alias) {
        // A null alias becomes an empty string before it reaches PushCore.
        PushCore.setAlias(alias == null ? "" : alias);
    }

    public static void setTags(Set<String> tags) {
        // A null set becomes a new empty HashSet.
        PushCore.setTags(tags == null ? new HashSet<String>() : tags);
    }

    public static void clearTags() {
        PushCore.clearTags();
    }
}
