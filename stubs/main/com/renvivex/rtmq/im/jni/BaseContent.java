// Stand-in for the rtmq IM native library's Java binding (vendor SDK, served by no registry): called members only.
package com.renvivex.rtmq.im.jni;

public class BaseContent {
}
