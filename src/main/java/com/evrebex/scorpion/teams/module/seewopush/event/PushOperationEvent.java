package com.evrebex.scorpion.teams.module.seewopush.event;

/**
 * The push server's answer to an alias or tag operation, with the value it now holds (EventBus).
 */
public class PushOperationEvent {
    public enum PushOperationType {
        TAG, ALIAS
    }

    public final PushOperationType type;
    public final String value;

    public PushOperationEvent(PushOperationType type, String value) {
        this.type = type;
        this.value = value;
    }
}
