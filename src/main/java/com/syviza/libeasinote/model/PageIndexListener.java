/*
 * Single-method callback that receives an int index through onIndexChanged.
 */
package com.syviza.libeasinote.model;

public interface PageIndexListener {
    void onIndexChanged(int i);
}
