/*
 * Declares an empty interface with no methods for implementers to provide.
 */
package com.renvivex.imsdk.callback;

public interface MarkerCallback {
}
