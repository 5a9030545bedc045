/*
 * Builds notifications without a custom view, adding a small icon, optional defaults and
 * notification flags on top of NotificationBuilder's output. Its settings round-trip through a
 * CONFIG_SEP-separated string, so builders can be stored and rebuilt. fromConfigString reads the
 * type tag to choose this class or CustomNotificationBuilder, then parseConfig fills fields by
 * position.
 */
package com.renvivex.library.push.notification;

import android.app.Notification;
import android.content.Context;
import android.text.TextUtils;

import com.renvivex.library.push.core.PushCore;
import com.renvivex.library.push.internal.AppUtils;

/**
 * 基本通知(没有自定义view)
 *
 */

public class BasicNotificationBuilder extends NotificationBuilder {

    /**
     * -2 means "leave the defaults from buildNotification", which derives them from the model's
     * alertType.
     */
    public int defaults = -2;
    public int flags = 0x00000010;
    public int smallIcon;

    private Context context;

    public BasicNotificationBuilder(Context context) {
        this.context = context;
        // The small icon is resolved once here; a parsed config overwrites it.
        this.smallIcon = AppUtils.getSmallIconResId(context);
    }

    @Override
    Notification finishBuilder(Notification.Builder builder) {
        // Runs after buildNotification's setDefaults, so any other value replaces the
        // alertType-based defaults.
        if (defaults != -2) {
            builder.setDefaults(defaults);
        }
        builder.setSmallIcon(smallIcon);
        // The base finishBuilder attaches the channel and calls build().
        Notification notification = super.finishBuilder(builder);
        // Overwrites whatever flags build() produced with FLAG_SHOW_LIGHTS plus this builder's
        // flags.
        notification.flags = Notification.FLAG_SHOW_LIGHTS | flags;
        return notification;
    }

    public Context getContext() {
        return context;
    }

    @Override
    public String toString() {
        // Example output with default fields and an icon id of 42: "basic_____-2_____16_____42".
        return "basic" + CONFIG_SEP + toConfigString();
    }

    String toConfigString() {
        return String.valueOf(defaults) +
                CONFIG_SEP +
                String.valueOf(flags) +
                CONFIG_SEP +
                String.valueOf(smallIcon);
    }

    /**
     * Index 0 holds the type tag; fields 1–3 must be integers in toConfigString order, or parseInt
     * or array indexing throws to the caller.
     */
    void parseConfig(String[] configs) {
        this.defaults = Integer.parseInt(configs[1]);
        this.flags = Integer.parseInt(configs[2]);
        this.smallIcon = Integer.parseInt(configs[3]);
    }

    /**
     * Returns null for null or empty input; an unknown type tag is parsed as a basic builder.
     */
    static BasicNotificationBuilder fromConfigString(String configString) {
        if (TextUtils.isEmpty(configString)) {
            return null;
        }
        String[] configs = configString.split(CONFIG_SEP);
        String type = configs[0];
        BasicNotificationBuilder builder;
        // Uses PushCore's app context, not a caller-supplied one.
        Context context = PushCore.getAppContext();
        if(BASIC_TYPE.equals(type)){
            builder = new BasicNotificationBuilder(context);
        }else if(CUSTOM_TYPE.equals(type)){
            builder = new CustomNotificationBuilder(context);
        }else {
            builder = new BasicNotificationBuilder(context);
        }
        // Dispatches to the subclass override for custom builders, which also reads indices 4–8.
        builder.parseConfig(configs);
        return builder;
    }

}
