/*
 * Turns a NotificationModel into an Android Notification. It sets the text, an optional custom
 * view from the createRemoteViews hook, one style, a large icon, category, priority and defaults.
 * finishBuilder then attaches the shared "RenvivexPush" channel and builds. Subclasses override
 * createRemoteViews and finishBuilder, and share the type tags and separator used by their config
 * strings.
 */
package com.renvivex.library.push.notification;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.text.TextUtils;
import android.widget.RemoteViews;

import com.renvivex.library.push.PushConfig;
import com.renvivex.library.push.core.PushCore;
import com.renvivex.library.push.internal.ImageDownloader;
import com.renvivex.library.push.internal.PushLog;
import com.renvivex.library.push.model.NotificationModel;

import java.util.Iterator;
import java.util.TreeMap;

import org.json.JSONException;
import org.json.JSONObject;

public class NotificationBuilder implements NotificationBuilderContract {

    protected static final String BASIC_TYPE = "basic";
    protected static final String CUSTOM_TYPE = "custom";

    protected final static String CONFIG_SEP = "_____";

    /**
     * 构建自定义的notification
     */
    @SuppressLint("WrongConstant")
    public Notification buildNotification(NotificationModel model) {
        PushLog.logGatedInfo("buildNotification: " + model.toString());
        final String content = model.getAlert();
        // Returns null when the alert text is empty; title and other fields may be empty.
        if(TextUtils.isEmpty(content)){
            return null;
        }
        final String title = model.getTitle();
        Context context = PushCore.getAppContext();
        Notification.Builder builder = new Notification.Builder(context);
        builder.setContentTitle(title)
                .setContentText(content)
                .setTicker(content);
        builder.setShowWhen(true);

        RemoteViews remoteViews = createRemoteViews(content, title);
        if(remoteViews != null){
            builder.setContent(remoteViews);
        }

        applyStyle(builder, model);

        String largeIcon = model.getLargeIcon();
        // Only http and https URLs are fetched; other values, such as file paths, are ignored
        // here, unlike the big picture path in applyStyle.
        if(!TextUtils.isEmpty(largeIcon) && (largeIcon.startsWith("https://") || largeIcon.startsWith("http://"))){
            Bitmap bitmap = ImageDownloader.fetchBitmap(largeIcon);
            builder.setLargeIcon(bitmap);
        }

        final String category = model.getCategory();
        //android 5.0版本才支持category
        if (!TextUtils.isEmpty(category) && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            builder.setCategory(category);
        }

        //priority 优先级，范围是-2到+2之间，范围外使用PRIORITY_DEFAULT
        final int priority = model.getPriority();
        // Example: priority 5 becomes PRIORITY_DEFAULT, while -1 is kept.
        builder.setPriority(priority >= -2 && priority <= 2 ? priority : Notification.PRIORITY_DEFAULT);

        final int alertType = model.getAlertType();
        // 1 to 7 covers every mix of the DEFAULT_SOUND, DEFAULT_VIBRATE and DEFAULT_LIGHTS bits,
        // so 3 means sound plus vibration; 0, negative values and 8 all become DEFAULT_ALL.
        builder.setDefaults(alertType <= 0 || alertType > 7 ? Notification.DEFAULT_ALL : alertType);

        return finishBuilder(builder);
    }

    Notification finishBuilder(Notification.Builder builder) {
        // Falls back to "Notification" when no channel name is configured; the same rule is used
        // in PushNotifier's constructor.
        final String name = TextUtils.isEmpty(PushConfig.getChannelName()) ?
                "Notification" : PushConfig.getChannelName();
        // The channel id matches the one PushNotifier creates, so this usually finds the existing
        // channel.
        NotificationChannelHelper.attachChannel(
                PushCore.getAppContext(),
                builder,
                "RenvivexPush",
                name,
                NotificationManager.IMPORTANCE_DEFAULT);
        return builder.build();
    }

    private void applyStyle(Notification.Builder builder, NotificationModel model) {
        int style = model.getStyle();
        // Style 0, or a style whose data is empty, leaves the builder without a style.
        if (style >= 0 && style <= 3) {
            String bigText = model.getBigText();
            if (style == 1 && !TextUtils.isEmpty(bigText)) {
                Notification.BigTextStyle bigTextStyle = new Notification.BigTextStyle();
                bigTextStyle.bigText(bigText);
                builder.setStyle(bigTextStyle);
            }

            String inbox = model.getInbox();
            if (style == 2 && !TextUtils.isEmpty(inbox)) {
                // The TreeMap orders lines by key as strings, so keys "1", "10", "2" show in that
                // order, not numerically.
                TreeMap<String, String> lines = new TreeMap<>();
                Notification.InboxStyle inboxStyle = new Notification.InboxStyle();
                try {
                    JSONObject obj = new JSONObject(inbox);
                    for (Iterator<String> iterator = obj.keys(); iterator.hasNext(); ) {
                        String next = iterator.next();
                        lines.put(next, obj.optString(next));
                    }
                    for (String line : lines.values()) {
                        inboxStyle.addLine(line);
                    }
                    // The count is the number of JSON keys; for example, three keys give " + 3 new
                    // messages".
                    inboxStyle.setSummaryText(" + " + obj.length() + " new messages");
                } catch (JSONException e) {
                    e.printStackTrace();
                    // Invalid JSON leaves the notification without a style.
                    return;
                }
                builder.setStyle(inboxStyle);
            }

            String bigPicture = model.getBigPicPath();
            if (style == 3 && !TextUtils.isEmpty(bigPicture)) {
                Notification.BigPictureStyle bigPictureStyle = new Notification.BigPictureStyle();
                // URLs are downloaded; anything else is decoded as a local file path.
                if(bigPicture.startsWith("https://") || bigPicture.startsWith("http://")){
                    Bitmap bitmap = ImageDownloader.fetchBitmap(bigPicture);
                    bigPictureStyle.bigPicture(bitmap);
                }else {
                    bigPictureStyle.bigPicture(BitmapFactory.decodeFile(bigPicture));
                }
                builder.setStyle(bigPictureStyle);
            }
        }

    }


    /**
     * The base builder has no custom view; subclasses return one.
     */
    RemoteViews createRemoteViews(String content, String title){
        return null;
    }

}
