/*
 * Protobuf enum-lite lookup that maps a wire number to WhiteboardSDK.WBSubCommandType through
 * forNumber.
 */
package com.evrebex.synevel.whiteboard.protocol;

import com.google.protobuf.Internal;

final class WBSubCommandTypeMap implements Internal.EnumLiteMap<WhiteboardSDK.WBSubCommandType> {

    @Override
    public WhiteboardSDK.WBSubCommandType findValueByNumber(int i) {
        return WhiteboardSDK.WBSubCommandType.forNumber(i);
    }
}
