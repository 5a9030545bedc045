// Stand-in for the rtmq push native library's Java binding (vendor SDK, served by no registry): called members only.
package com.renvivex.rtmq.push.jni;

public class PushMessage {
    public String message;
    public MetaMessage metaMessage;
}
