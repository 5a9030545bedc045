/*
 * Gives subclasses a toString that returns their Gson JSON, or the default Object form if
 * serialization throws.
 */
package com.renvivex.library.mc.common.json;

public abstract class JsonBean implements Jsonable {

    @Override
    public String toString() {
        try {
            return JsonUtils.toJson(this);
        } catch (Throwable tr) {
            // 有可能捕获到意料之外的异常
            return super.toString();
        }
    }
}
