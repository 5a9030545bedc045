// Stand-in for the rtmq push native library's Java binding (vendor SDK, served by no registry): called members only.
package com.renvivex.rtmq.push.jni;

public class PushNotification {
    public String alert;
    public String title;
    public String inbox;
    public String intent;
    public String extras;
    public String bigText;
    public String category;
    public String largeIcon;
    public String bigPicPath;
    public int style;
    public int priority;
    public int alertType;
    public int builderId;
    public MetaMessage metaMessage;
}
