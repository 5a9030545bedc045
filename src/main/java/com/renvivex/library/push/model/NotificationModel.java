/*
 * Serializable carrier for a notification's display texts, numeric settings and identifiers.
 * MessageConverter fills it through the setters and it is then handed to the PushListener. Unset
 * ints and longs read as 0 and unset strings as null. toString prints every field under an
 * "m"-prefixed label that differs from the field name.
 */
package com.renvivex.library.push.model;

import java.io.Serializable;

public class NotificationModel implements Serializable {
    /**
     * MessageConverter always sets this to "renvivex".
     */
    private String manufacturer;
    /**
     * style, priority, alertType and builderId are copied unchanged from the native notification;
     * nothing here checks their range.
     */
    private int style;
    private int priority;
    private int alertType;
    private int builderId;
    /**
     * MessageConverter takes this from the low 32 bits of the server message id, so it equals
     * serverMessageId only when that id fits in an int.
     */
    private int notificationId;
    /**
     * The full 64-bit id from the native metaMessage.msgId.
     */
    private long serverMessageId;

    /**
     * MessageConverter builds a model only when this alert is non-empty.
     */
    private String alert;
    /**
     * Never null or empty when built by MessageConverter, which falls back to the app name.
     */
    private String title;
    private String inbox;
    private String intent;
    /**
     * A single string rather than a map, stored exactly as the native notification supplies it.
     */
    private String extras;
    private String bigText;
    private String category;
    private String largeIcon;
    private String bigPicPath;

    public void setAlertType(int alertType) {
        this.alertType = alertType;
    }

    public int getAlertType() {
        return alertType;
    }

    public void setNotificationId(int notificationId) {
        this.notificationId = notificationId;
    }

    public void setPriority(int priority) {
        this.priority = priority;
    }

    public void setStyle(int style) {
        this.style = style;
    }

    public void setInbox(String inbox) {
        this.inbox = inbox;
    }

    public void setIntent(String intent) {
        this.intent = intent;
    }

    public String getInbox() {
        return inbox;
    }

    public String getLargeIcon() {
        return largeIcon;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getNotificationId() {
        return notificationId;
    }

    public int getPriority() {
        return priority;
    }

    public long getServerMessageId() {
        return serverMessageId;
    }

    public int getStyle() {
        return style;
    }

    public String getTitle() {
        return title;
    }

    /**
     * Null string fields print as 'null' inside quotes, for example mTitle='null'.
     */
    @Override
    public String toString() {
        return "NotificationModel{" +
                "mManufacturer=" + manufacturer +
                ", mStyle=" + style +
                ", mPriority=" + priority +
                ", mAlertType=" + alertType +
                ", mBuilderId=" + builderId +
                ", mNotificationId=" + notificationId +
                ", mServerMessageId=" + serverMessageId +
                ", mAlert='" + alert + '\'' +
                ", mTitle='" + title + '\'' +
                ", mInbox='" + inbox + '\'' +
                ", mIntent='" + intent + '\'' +
                ", mExtras='" + extras + '\'' +
                ", mBigText='" + bigText + '\'' +
                ", mCategory='" + category + '\'' +
                ", mLargeIcon='" + largeIcon + '\'' +
                ", mBigPicPath='" + bigPicPath + '\'' +
                '}';
    }

    public void setServerMessageId(long serverMessageId) {
        this.serverMessageId = serverMessageId;
    }

    public void setBuilderId(int builderId) {
        this.builderId = builderId;
    }

    public void setBigText(String bigText) {
        this.bigText = bigText;
    }

    public String getBigText() {
        return bigText;
    }

    public int getBuilderId() {
        return builderId;
    }

    public String getCategory() {
        return category;
    }

    public String getExtras() {
        return extras;
    }

    public void setLargeIcon(String largeIcon) {
        this.largeIcon = largeIcon;
    }

    public void setManufacturer(String manufacturer) {
        this.manufacturer = manufacturer;
    }

    public String getManufacturer() {
        return manufacturer;
    }

    public String getAlert() {
        return alert;
    }

    public void setBigPicPath(String bigPicPath) {
        this.bigPicPath = bigPicPath;
    }

    public String getBigPicPath() {
        return bigPicPath;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public void setExtras(String extras) {
        this.extras = extras;
    }

    public void setAlert(String alert) {
        this.alert = alert;
    }
}
