/*
 * Stores one sampled point of a stroke with its position, pressure and an eraser flag, and writes
 * it as a "StylusPoint" item.
 */
package com.syviza.easinoteio.model;

import com.syviza.easinoteio.item.ItemProvider;
import com.syviza.easinoteio.item.NoteItem;

import java.io.Serializable;

/**
 * 封装 StylusPoint StAX定义
 */
public class StylusPoint implements ItemProvider, Serializable, Cloneable {

    public float x;
    public float y;
    public float pressure;
    public boolean isEraser;

    /**
     * Constructor
     * @param x x坐标
     * @param y y坐标
     */
    public StylusPoint(float x, float y) {
        this.x = x;
        this.y = y;
        pressure = 1;
        isEraser = false;
    }

    /**
     * Leaves all fields at zero and false; clone uses it and then copies every field.
     */
    public StylusPoint() {
    }

    @Override
    public StylusPoint clone() throws CloneNotSupportedException {
        StylusPoint p = new StylusPoint();
        p.x = this.x;
        p.y = this.y;
        p.pressure = this.pressure;
        p.isEraser = this.isEraser;
        return p;
    }

    @Override
    public NoteItem getItem() {
        NoteItem item = new NoteItem();
        item.name = "StylusPoint";
        // The eraser flag is not written, because InkStroke leaves eraser points out before
        // calling this; e.g. (1.5, 2, pressure 1) gives "1.5,2.0,1.0".
        item.value = x + "," + y + "," + pressure;
        return item;
    }
}
