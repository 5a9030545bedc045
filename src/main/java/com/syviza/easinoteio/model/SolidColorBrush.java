/*
 * Holds one ARGB int and writes it as a "ColorBrush" item whose value is "#" plus eight uppercase
 * hex digits, by default "#FF333333".
 */
package com.syviza.easinoteio.model;

import com.syviza.easinoteio.item.NoteItem;

/**
 * 封装 SolidColorBrush StAX定义
 */
public class SolidColorBrush extends Element2 {

    /**
     * 颜色,按色彩位拆分使用
     */
    public int color;

    public SolidColorBrush() {
        color = 0xff333333;
    }

    @Override
    public NoteItem getItem() {
        NoteItem item = new NoteItem();
        item.name = "ColorBrush";
        item.value = String.format("#%08X", (0xFFFFFFFF & color)).toUpperCase();
        return item;
    }
}
