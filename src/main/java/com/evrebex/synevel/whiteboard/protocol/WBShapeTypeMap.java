/*
 * Protobuf enum-lite lookup mapping a wire number to WhiteboardSDK.WBShapeType through forNumber.
 */
package com.evrebex.synevel.whiteboard.protocol;

import com.google.protobuf.Internal;

final class WBShapeTypeMap implements Internal.EnumLiteMap<WhiteboardSDK.WBShapeType> {

    @Override
    public WhiteboardSDK.WBShapeType findValueByNumber(int i) {
        return WhiteboardSDK.WBShapeType.forNumber(i);
    }
}
