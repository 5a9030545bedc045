// Stand-in for the vivo push SDK (served by no registry): called members only.
package com.vivo.push;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import com.vivo.push.util.VivoPushException;

import java.util.UUID;

public class PushClient {
    private final Context context;
    private String appId;
    private String regId;

    private PushClient(Context context) {
        this.context = context;
    }

    public static PushClient getInstance(Context context) {
        return new PushClient(context);
    }

    /** Needs the "com.vivo.push.app_id" meta-data, as the SDK does. */
    public void initialize() throws VivoPushException {
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            Object id = info.metaData == null ? null : info.metaData.get("com.vivo.push.app_id");
            if (id == null) throw new VivoPushException("com.vivo.push.app_id is missing");
            appId = id.toString();
        } catch (PackageManager.NameNotFoundException e) {
            throw new VivoPushException(e.getMessage());
        }
    }

    public void turnOnPush(IPushActionListener listener) {
        if (appId == null) {
            listener.onStateChanged(101);
            return;
        }
        // The regId is derived locally from the package name and app id rather than issued by the
        // push service, as the SDK does.
        regId = UUID.nameUUIDFromBytes((context.getPackageName() + appId).getBytes()).toString();
        listener.onStateChanged(0);
        Intent intent = new Intent("com.vivo.pushclient.action.RECEIVE");
        intent.setPackage(context.getPackageName());
        intent.putExtra("reg_id", regId);
        context.sendBroadcast(intent);
    }

    public String getRegId() {
        return regId;
    }
}
