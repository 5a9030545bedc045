/*
 * Provides a Notification.Builder subclass that also fills a custom RemoteViews layout with an
 * icon, title, text and the current time. build attaches that layout as the expanded view. The
 * constructor sets placeholder defaults for both the standard content and the custom layout. The
 * setIcon, setTitle and setText overloads change only the custom layout and return the builder for
 * chaining. Inherited setters such as setContentTitle still control the standard content.
 */
package com.syviza.commons.ui.notification;

import android.app.Notification;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.RemoteViews;

import com.syviza.commons.ui.R;

import java.text.SimpleDateFormat;
import java.util.Locale;

public class SynevelNotification {

    public static class Builder extends android.app.Notification.Builder {

        private static final String FORMAT = "yyMMddHHmmss";
        /**
         * Hour and minute on a 24-hour clock, for example 14:05, used for the time label.
         */
        private static final String SIMPLE_FORMAT = "HH:mm";

        private Context mContext;
        private SimpleDateFormat mSimpleDateFormat;
        private SimpleDateFormat mDateFormat;
        private RemoteViews mRemoteView;

        public Builder(Context context) {
            super(context);
            initV4Builder(context);
        }

        private void initV4Builder(Context context) {
            mSimpleDateFormat = new SimpleDateFormat(FORMAT, Locale.getDefault());
            // The time label uses this HH:mm formatter. The time is formatted once at
            // construction, so notifications built later from the same builder still show the
            // creation time.
            mDateFormat = new SimpleDateFormat(SIMPLE_FORMAT, Locale.getDefault());
            mContext = context;
            // These placeholders give the standard content a small icon, title and text until
            // callers replace them through the inherited setters. Auto-cancel removes the
            // notification when it is tapped.
            setSmallIcon(R.drawable.ic_default).setContentTitle("title").setContentText("text").setAutoCancel(true);

            mRemoteView = new RemoteViews(context.getPackageName(), R.layout.common_notification);
            mRemoteView.setTextViewText(R.id.notification_time, mDateFormat.format(System.currentTimeMillis()));
            Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_default);
            mRemoteView.setImageViewBitmap(R.id.icon, bitmap);
            mRemoteView.setTextViewText(R.id.notification_title, context.getResources().getString(R.string.default_title));
            mRemoteView.setTextViewText(R.id.notification_text, context.getResources().getString(R.string.default_content));
        }

        @Override
        public Notification build() {
            final Notification notification = super.build();
            // Assigned after super.build, so the custom layout replaces any expanded view the base
            // builder produced.
            notification.bigContentView = mRemoteView;
            return notification;
        }

        /**
         * The resource-id overloads resolve through the context saved at construction.
         * setTitle(int) and setText(int) expect string ids, and setIcon(int) expects a drawable
         * that BitmapFactory can decode.
         */
        public Builder setIcon(int id) {
            Bitmap bitmap = BitmapFactory.decodeResource(mContext.getResources(), id);
            mRemoteView.setImageViewBitmap(R.id.icon, bitmap);
            return this;
        }

        public Builder setTitle(int id) {
            mRemoteView.setTextViewText(R.id.notification_title, mContext.getResources().getString(id));
            return this;
        }

        public Builder setText(int id) {
            mRemoteView.setTextViewText(R.id.notification_text, mContext.getResources().getString(id));
            return this;
        }

        /**
         * The string overloads write straight into the custom layout and leave the standard title
         * and text unchanged.
         */
        public Builder setTitle(String title) {
            mRemoteView.setTextViewText(R.id.notification_title, title);
            return this;
        }

        public Builder setText(String text) {
            mRemoteView.setTextViewText(R.id.notification_text, text);
            return this;
        }

        public Builder setIcon(Bitmap bm) {
            mRemoteView.setImageViewBitmap(R.id.icon, bm);
            return this;
        }
    }
}
