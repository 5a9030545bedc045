package com.evrebex.synevel.fb

/**
 * Heartbeat receiver given to the service at registration. It keeps a reference to the manager.
 */
class FBManagerCallback : HeartBeatCallback.Stub {

    private val manager: FBManager

    constructor(manager: FBManager) {
        this.manager = manager
    }

    override fun onHeartBeat() {
        // Nothing to do on a heartbeat.
    }

}
