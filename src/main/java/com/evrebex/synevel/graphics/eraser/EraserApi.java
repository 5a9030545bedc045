/*
 * Empty type implemented by NativeEraser; it declares no methods.
 */
package com.evrebex.synevel.graphics.eraser;

public interface EraserApi {
}
