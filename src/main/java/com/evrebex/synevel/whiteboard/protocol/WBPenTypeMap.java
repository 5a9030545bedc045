/*
 * Protobuf enum-lite lookup mapping a wire number to WhiteboardSDK.WBPenType through forNumber.
 */
package com.evrebex.synevel.whiteboard.protocol;

import com.google.protobuf.Internal;

final class WBPenTypeMap implements Internal.EnumLiteMap<WhiteboardSDK.WBPenType> {
    @Override
    public WhiteboardSDK.WBPenType findValueByNumber(int i) {
        return WhiteboardSDK.WBPenType.forNumber(i);
    }
}
