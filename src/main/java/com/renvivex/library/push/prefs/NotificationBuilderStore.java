/*
 * Builds a SparseArray of notification builders from the preferences that PrefsReader returns,
 * keyed by the number after the "notification_builder" prefix.
 */
package com.renvivex.library.push.prefs;

import android.util.SparseArray;

import com.renvivex.library.push.core.PushCore;

import java.util.Map;
import java.util.Set;

/**
 * <p>
 * Notification Builder存储集合
 * </p>
 */
public class NotificationBuilderStore {
    public static SparseArray<String> getNotificationBuilders() {
        SparseArray<String> builderSparseArray = new SparseArray<>();
        Map<String, ?> builderMaps = PrefsReader.getAllPreferences(PushCore.getAppContext());
        // With no app context, PrefsReader returns null and the array comes back empty.
        if (builderMaps == null) {
            return builderSparseArray;
        }
        for (String builderId : (Set<String>) builderMaps.keySet()) {
            if (builderId.startsWith("notification_builder")) {
                String builderJson = "";
                // "notification_builder3" maps to key 3; a non-numeric remainder makes parseInt
                // throw.
                int id = Integer.parseInt(builderId.replace("notification_builder", ""));
                Object builderData = builderMaps.get(builderId);
                if (builderData != null) {
                    // Any stored type becomes its string form; a null value becomes "".
                    builderJson = String.valueOf(builderData);
                }
                builderSparseArray.put(id, builderJson);
            }
        }
        return builderSparseArray;
    }
}
