// Stand-in for the QQ open SDK's com.tencent.tauth.Tencent (vendor jar, not served by any registry):
// the members the share code calls. Installed check through the package manager, share as an
// mqqapi:// intent to QQ; the privacy-consent flag gates createInstance as in the SDK.
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;

import com.tencent.connect.share.QQShare;

public class Tencent {
    private static final String QQ_PACKAGE = "com.tencent.mobileqq";
    private static boolean sPermissionGranted;

    private final String mAppId;

    private Tencent(String appId) {
        mAppId = appId;
    }

    public static void setIsPermissionGranted(boolean granted, String buildModel) {
        sPermissionGranted = granted;
    }

    /** Null until the user's consent was recorded with setIsPermissionGranted(true, …). */
    public static synchronized Tencent createInstance(String appId, Context context) {
        return sPermissionGranted ? new Tencent(appId) : null;
    }

    public boolean isQQInstalled(Context context) {
        try {
            context.getPackageManager().getPackageInfo(QQ_PACKAGE, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public void shareToQQ(Activity activity, Bundle params, IUiListener listener) {
        if (activity == null || !isQQInstalled(activity)) {
            if (listener != null) listener.onError(new UiError(-6, "QQ is not installed", null));
            return;
        }
        Uri uri = new Uri.Builder().scheme("mqqapi").authority("share").path("to_fri")
                .appendQueryParameter("share_id", mAppId)
                .appendQueryParameter("req_type", String.valueOf(params.getInt(QQShare.SHARE_TO_QQ_KEY_TYPE)))
                .appendQueryParameter("title", params.getString(QQShare.SHARE_TO_QQ_TITLE))
                .appendQueryParameter("description", params.getString(QQShare.SHARE_TO_QQ_SUMMARY))
                .appendQueryParameter("url", params.getString(QQShare.SHARE_TO_QQ_TARGET_URL))
                .build();
        activity.startActivity(new Intent(Intent.ACTION_VIEW, uri).setPackage(QQ_PACKAGE));
    }
}
