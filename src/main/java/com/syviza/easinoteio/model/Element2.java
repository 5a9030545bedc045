package com.syviza.easinoteio.model;

import com.syviza.easinoteio.item.ItemProvider;

/**
 * 封装 CanvasElement StAX定义
 */
public abstract class Element2 implements ItemProvider {
}
