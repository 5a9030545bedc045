/*
 * Holds one WeChat SDK request or response for posting on EventBus, with isRequest telling
 * receivers which field to read.
 */
package com.evrebex.scorpion.teams.wxapi;

import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;

/**
 * EventBus事件
 */
public class WeChatEvent {
    public BaseReq request;
    public BaseResp response;
    public boolean isRequest;

    public WeChatEvent(boolean isRequest) {
        this.isRequest = isRequest;
    }

}
