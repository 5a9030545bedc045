/*
 * Generic callback that delivers one value of type T through accept.
 */
package com.renvivex.imsdk.common;

/**
 * 具有单个回调参数的通用回调接口
 */
public interface Callback2<T> {
    void accept(T data);
}
