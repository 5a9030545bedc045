// Stand-in for the rtmq IM native library's Java binding (vendor SDK, served by no registry): called members only.
package com.renvivex.rtmq.im.jni;

public class TextContent extends BaseContent {
    public String text;
    public String extras;

    public TextContent(String text) {
        this.text = text;
    }

    @Override
    public String toString() {
        return "TextContent{text=" + text + ", extras=" + extras + "}";
    }
}
