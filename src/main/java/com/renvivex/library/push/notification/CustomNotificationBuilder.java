/*
 * Extends the basic builder with a RemoteViews layout that shows the title, the content and an
 * icon in view ids set on its fields. Its config string appends five more integer fields after the
 * basic ones, so a custom builder needs nine segments in all.
 */
package com.renvivex.library.push.notification;

import android.content.Context;
import android.widget.RemoteViews;

import com.renvivex.library.push.internal.AppUtils;

/**
 * 自定义消息(有自定义view)
 */
public class CustomNotificationBuilder extends BasicNotificationBuilder {

    /**
     * All four ids default to 0 and must be set, or parsed from config, to real layout and view
     * ids before a notification is built.
     */
    public int layoutId;
    public int iconViewId;
    public int titleViewId;
    public int contentViewId;
    /**
     * Starts as the app's small icon; it is drawn into iconViewId, separately from the status-bar
     * smallIcon.
     */
    public int appIcon;


    CustomNotificationBuilder(Context context) {
        super(context);
        this.appIcon = AppUtils.getSmallIconResId(context);
    }

    @Override
    RemoteViews createRemoteViews(String content, String title) {
        // Returned to buildNotification, which sets it as the notification's content view.
        RemoteViews remoteViews = new RemoteViews(getContext().getPackageName(), layoutId);
        remoteViews.setTextViewText(titleViewId, title);
        remoteViews.setImageViewResource(iconViewId, appIcon);
        remoteViews.setTextViewText(contentViewId, content);
        return remoteViews;
    }

    @Override
    public String toString(){
        // The CUSTOM_TYPE tag makes fromConfigString recreate this subclass.
        return CUSTOM_TYPE + CONFIG_SEP + toConfigString();
    }

    @Override
    final String toConfigString(){
        // Field order must match parseConfig: layoutId is index 4, iconViewId 5, titleViewId 6,
        // contentViewId 7 and appIcon 8.
        return super.toConfigString() +
                CONFIG_SEP +
                String.valueOf(layoutId) +
                CONFIG_SEP +
                String.valueOf(iconViewId) +
                CONFIG_SEP +
                String.valueOf(titleViewId) +
                CONFIG_SEP +
                String.valueOf(contentViewId) +
                CONFIG_SEP +
                String.valueOf(appIcon) ;
    }

    @Override
    final void parseConfig(String[] configs){
        // The parent reads indices 1–3 first, so both classes share one numbering.
        super.parseConfig(configs);
        this.layoutId = Integer.parseInt(configs[4]);
        this.iconViewId = Integer.parseInt(configs[5]);
        this.titleViewId = Integer.parseInt(configs[6]);
        this.contentViewId = Integer.parseInt(configs[7]);
        this.appIcon = Integer.parseInt(configs[8]);
    }


}
