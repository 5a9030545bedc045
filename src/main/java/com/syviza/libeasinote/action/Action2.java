/*
 * Marker type with no members, held by the undo and redo stacks.
 */
package com.syviza.libeasinote.action;

public interface Action2 {
}
