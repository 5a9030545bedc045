/*
 * Marks Intents with extras saying they are remote and how they should be started, wraps them in
 * PendingIntents, and later reads those marks back from a PendingIntent. The start type travels as
 * a fixed string in the start.type extra. getRemotePendingIntentType maps that string back to an
 * IntentType value.
 */
package com.syviza.commons.helper;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

public class RemoteNotificationHelper {
    public static final String IS_REMOTE_PENDING_INTENT = "remote.intent";
    public static final String START_TYPE = "start.type";
    private static final String ACTIVITY = "Activity";
    private static final String BROADCAST = "Broadcast";
    private static final String SERVICE = "Service";
    private static final String OPEN_PC_APP = "OpenPcApp";
    private static final String NULL = "Null";
    /**
     * Null is the fallback value: getRemotePendingIntentType returns it for an unmarked intent or
     * an unrecognized start.type string.
     */
    public enum IntentType{
        Activity,
        Broadcast,
        Service,
        OpenPcApp,
        Null,
    }

    /**
     * Mutates the caller's intent. It is always wrapped as an immutable Activity PendingIntent with
     * request code 0, whatever the type is. Intents differing only in extras map to the same
     * PendingIntent, and the existing one's extras are replaced with the new ones.
     */
    public static PendingIntent createRemotePendingIntent(Intent intent, IntentType type, Context context) {
        // The remote flag is set before the switch, so every type, including Null, ends up marked
        // as remote.
        intent.putExtra(IS_REMOTE_PENDING_INTENT, true);
        switch (type) {
            case Activity:
                intent.putExtra(START_TYPE, ACTIVITY);
                break;
            case Broadcast:
                intent.putExtra(START_TYPE, BROADCAST);
                break;
            case Service:
                intent.putExtra(START_TYPE, SERVICE);
                break;
            case OpenPcApp:
                intent.putExtra(START_TYPE, OPEN_PC_APP);
                break;
            // Reached only for Null, since every other constant has its own case; a null type
            // throws NullPointerException at the switch instead.
            default:
                intent.putExtra(START_TYPE,NULL);
                break;
        }
        return PendingIntent.getActivity(context, 0, intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
    }

    public static boolean isRemotePendingIntent(PendingIntent remoteIntent) {
        return remoteIntent.getIntent().getBooleanExtra(IS_REMOTE_PENDING_INTENT, false);
    }

    /**
     * The remote flag is checked first, so an unmarked intent that happens to carry a start.type
     * extra still yields Null. Example: an intent wrapped with type Broadcast carries start.type
     * Broadcast and maps back to IntentType.Broadcast.
     */
    public static IntentType getRemotePendingIntentType(PendingIntent remoteIntent) {
        Intent intent = remoteIntent.getIntent();
        if (!intent.getBooleanExtra(IS_REMOTE_PENDING_INTENT, false)) {
            return IntentType.Null;
        }

        String type = intent.getStringExtra(START_TYPE);
        if (ACTIVITY.equals(type)) {
            return IntentType.Activity;
        } else if (BROADCAST.equals(type)) {
            return IntentType.Broadcast;
        } else if (SERVICE.equals(type)) {
            return IntentType.Service;
        } else if (OPEN_PC_APP.equals(type)) {
            return IntentType.OpenPcApp;
        } else {
            return IntentType.Null;
        }
    }
}
