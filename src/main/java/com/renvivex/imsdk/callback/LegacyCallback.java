/*
 * Declares an empty interface marked deprecated; it defines no callbacks.
 */
package com.renvivex.imsdk.callback;

@Deprecated
public interface LegacyCallback {
}
