package com.evrebex.scorpion.teams.module.seewopush.event;

/**
 * A push notification was opened; extra is its attached data (EventBus).
 */
public class PushNotificationEvent {
    public final String extra;

    public PushNotificationEvent(String extra) {
        this.extra = extra;
    }
}
