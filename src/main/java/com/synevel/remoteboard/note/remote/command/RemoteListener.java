package com.synevel.remoteboard.note.remote.command;

/**
 * Callbacks for results, mode and mark changes, and id-tagged payloads.
 */
public interface RemoteListener {
    void onResult(ResultCode code);

    void onMarkUpdated(String id, boolean marked);

    void onModeChanged(boolean enabled);

    void onDataReceived(byte[] data, String id);

    void onAckReceived(String id, boolean success);

    void onSyncData(byte[] data, String id);

    void onRecoveryData(byte[] data, String id);
}
