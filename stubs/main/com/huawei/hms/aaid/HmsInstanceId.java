// Stand-in for the Huawei HMS push / AGConnect SDK (served by no registry): called members only.
package com.huawei.hms.aaid;

import android.content.Context;
import android.text.TextUtils;

import com.huawei.hms.common.ApiException;

import java.util.UUID;

public class HmsInstanceId {
    private final Context context;

    private HmsInstanceId(Context context) {
        this.context = context;
    }

    public static HmsInstanceId getInstance(Context context) {
        return new HmsInstanceId(context);
    }

    /** The token is tied to the app id, the scope and the package; no app id fails as the SDK does. */
    public String getToken(String appId, String scope) throws ApiException {
        if (TextUtils.isEmpty(appId)) throw new ApiException("missing client/app_id");
        return UUID.nameUUIDFromBytes((context.getPackageName() + appId + scope).getBytes()).toString();
    }
}
