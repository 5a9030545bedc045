// Stand-in for the rtmq base native library's Java binding (vendor SDK, served by no registry): called members only.
package com.renvivex.rtmq.base.jni;

public enum PlatformType {
    UNKNOWN, WIN, ANDROID, IOS, WEB, SEEWOOS, MAC, LINUX
}
