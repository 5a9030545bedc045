// Stand-in for the rtmq IM native library's Java binding (vendor SDK, served by no registry): called members only.
package com.renvivex.rtmq.im.jni;

public enum LoginState {
    LOGIN, LOGIN_FAIL, LOGOUT, LOGIN_ANOMALY
}
