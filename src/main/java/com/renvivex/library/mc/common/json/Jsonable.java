package com.renvivex.library.mc.common.json;

/**
 * Json 数据对象的标记接口
 */
public interface Jsonable {
}
