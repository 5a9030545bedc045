// Stand-in for the rtmq IM native library's Java binding (vendor SDK, served by no registry): called members only.
package com.renvivex.rtmq.im.jni;

import com.renvivex.rtmq.base.jni.BaseResponse;

public class GetRoomInfoResponse extends BaseResponse {
    public String name;
    public long createTime;
    public String creatorAppid;
    public String creatorUid;
    public int creatorPlatfrom;
    public int maxSize;
    public boolean hasPassword;
    public String remark;
}
