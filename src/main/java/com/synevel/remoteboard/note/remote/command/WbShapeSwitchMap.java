/*
 * A lookup table indexed by WBShapeType ordinal. Path maps to 1, Picture maps to 2, and every
 * other shape type stays 0, so a switch on the stored value separates those two types from all the
 * rest.
 */
package com.synevel.remoteboard.note.remote.command;

import com.evrebex.synevel.whiteboard.protocol.WhiteboardSDK;

public final class WbShapeSwitchMap {
    public static final int[] $SwitchMap$com$cvte$synevel$whiteboard$protocol$WhiteboardSDK$WBShapeType = new int[WhiteboardSDK.WBShapeType.values().length];

    static {
        $SwitchMap$com$cvte$synevel$whiteboard$protocol$WhiteboardSDK$WBShapeType[WhiteboardSDK.WBShapeType.Path.ordinal()] = 1;
        $SwitchMap$com$cvte$synevel$whiteboard$protocol$WhiteboardSDK$WBShapeType[WhiteboardSDK.WBShapeType.Picture.ordinal()] = 2;
    }
}
