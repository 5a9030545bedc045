// Stand-in for the rtmq IM native library's Java binding (vendor SDK, served by no registry): called members only.
package com.renvivex.rtmq.im.jni;

/** Argument or item of a native call the app does not make. */
public class Conversation {
}
