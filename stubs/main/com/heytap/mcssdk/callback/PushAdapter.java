// Stand-in for the OPPO/HeyTap push SDK (mcssdk, served by no registry): called members only.
package com.heytap.mcssdk.callback;

public class PushAdapter implements PushCallback {
    @Override
    public void onRegister(int responseCode, String registerId) {
    }
}
