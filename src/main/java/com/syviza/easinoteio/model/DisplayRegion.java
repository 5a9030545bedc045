/*
 * Holds a rectangle as four floats plus a scale factor and turns it into a "Rectangle" NoteItem
 * whose value is a comma-separated string; Platform2.isLegacyAndroid() decides which of two string
 * forms is used.
 */
package com.syviza.easinoteio.model;

import com.syviza.easinoteio.item.ItemProvider;
import com.syviza.easinoteio.item.NoteItem;
import com.syviza.easinoteio.registry.Platform2;

/**
 * 封装 DisplayRegion StAX定义
 */
public class DisplayRegion implements ItemProvider {

    public float mLeft = 0;
    public float mTop = 0;
    public float mRight = 0;
    public float mBottom = 0;

    public float scale = 1;

    public void setBounds(float left, float top, float right, float bottom) {
        mLeft = left;
        mTop = top;
        mRight = right;
        mBottom = bottom;
    }

    public float getBottom() {
        return mBottom;
    }

    public float getRight() {
        return mRight;
    }

    /**
     * 获取缩放后的字符串表达式
     * @return 矩形在画板参数空间的定义表达式 矩形Rectangle : left,top,right,bottom
     */
    public String toScaledString() {
        // The third and fourth values add left to right and top to bottom, so mRight and mBottom
        // act as width and height here; e.g. bounds 10,20,30,40 with scale 2 give
        // "20.0,40.0,80.0,120.0".
        return mLeft * scale + "," + mTop * scale + "," + (mLeft + mRight) * scale + ","
                + (mTop + mBottom) * scale;
    }

    @Override
    public String toString() {
        return "DisplayRegion{" +
                "mLeft=" + mLeft +
                ", mTop=" + mTop +
                ", mRight=" + mRight +
                ", mBottom=" + mBottom +
                '}';
    }

    @Override
    public NoteItem getItem() {
        NoteItem item = new NoteItem();
        item.name = "Rectangle";
        //android_1.0 格式输出缩放后的坐标
        if (Platform2.isLegacyAndroid()) {
            item.value = toScaledString();
        } else {
            // Otherwise the four raw fields are written with no scaling and no summing.
            item.value = mLeft + "," + mTop + "," + mRight + "," + mBottom;
        }
        return item;
    }
}
