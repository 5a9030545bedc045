package com.synevel.remoteboard.note.remote.command;

/**
 * Callbacks of the board's data channel: errors, sync done, peers' commands (broadcast), sync data
 * (unicast), sync requests and the peers' lock notifications.
 */
public interface RemoteListener {
    void onError(ResultCode code);

    void onLockNotification(String id, boolean isRemote);

    void onSyncDataSucceed(boolean noNeedWaitSync);

    void onBroadcast(byte[] data, String id);

    void onUnlockNotification(String id, boolean isRemote);

    void onUnicast(byte[] data, String id);

    void onHistorySyncReq(byte[] data, String id);
}
