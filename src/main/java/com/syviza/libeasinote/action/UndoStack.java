/*
 * Holds separate undo and redo stacks of actions; clear empties both together.
 */
package com.syviza.libeasinote.action;

import java.util.Stack;

public class UndoStack {
    private Stack<Action2> undoStack = new Stack<>();
    private Stack<Action2> redoStack = new Stack<>();

    public void clear() {
        undoStack.clear();
        redoStack.clear();
    }

}
