package com.evrebex.scorpion.teams.module.seewopush.event;

/**
 * The push channel connected or disconnected (EventBus).
 */
public class PushConnectionEvent {
    public final boolean connected;

    public PushConnectionEvent(boolean connected) {
        this.connected = connected;
    }
}
