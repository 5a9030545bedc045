/*
 * Receives PageManager.updateState's previous, next and add enable flags.
 */
package com.syviza.libeasinote.model;

public interface PageStateListener {
    void setAddEnabled(boolean z);

    void setNextEnabled(boolean z);

    void setPreviousEnabled(boolean z);
}
