// Stand-in for the OPPO/HeyTap push SDK (mcssdk, served by no registry): called members only.
package com.heytap.mcssdk.callback;

public interface PushCallback {
    void onRegister(int responseCode, String registerId);
}
