/*
 * Abstract base holding a view's size, its offset and a DisplayRegion; subclasses supply getItem.
 */
package com.syviza.easinoteio.model;

import com.syviza.easinoteio.item.ItemProvider;

/**
 * 封装 Viewport StAX定义
 */
public abstract class Viewport implements ItemProvider {

    /**
     * 视图尺寸
     */
    public float width;
    public float height;

    /**
     * 视图偏移
     */
    public float offsetX;
    public float offsetY;

    /**
     * 视图坐标
     */
    public DisplayRegion region;
}
