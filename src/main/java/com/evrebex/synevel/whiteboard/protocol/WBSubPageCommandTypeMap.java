/*
 * Protobuf enum-lite lookup that maps a wire number to its WhiteboardSDK.WBSubPageCommandType
 * constant through forNumber.
 */
package com.evrebex.synevel.whiteboard.protocol;

import com.google.protobuf.Internal;

final class WBSubPageCommandTypeMap implements Internal.EnumLiteMap<WhiteboardSDK.WBSubPageCommandType> {

    @Override
    public WhiteboardSDK.WBSubPageCommandType findValueByNumber(int i) {
        return WhiteboardSDK.WBSubPageCommandType.forNumber(i);
    }
}
