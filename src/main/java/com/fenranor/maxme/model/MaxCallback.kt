package com.fenranor.maxme.model

/**
 *  通用回调。
 */
interface MaxCallback {
    /**
     * 回调触发回调操作结果
     * @param ret 操作结果
     */
    fun callback(ret: MaxRet)
}
