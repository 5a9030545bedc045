/*
 * Protobuf enum-lite lookup that maps a wire number to its WhiteboardSDK.WBCommandType through
 * forNumber.
 */
package com.evrebex.synevel.whiteboard.protocol;

import com.google.protobuf.Internal;

final class WBCommandTypeMap implements Internal.EnumLiteMap<WhiteboardSDK.WBCommandType> {
    @Override
    public WhiteboardSDK.WBCommandType findValueByNumber(int number) {
        return WhiteboardSDK.WBCommandType.forNumber(number);
    }
}
