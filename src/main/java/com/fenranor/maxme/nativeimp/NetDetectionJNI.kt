/*
 * Singleton implementing MaxNetDetection entirely through external functions that start or stop a
 * network check and register its observer.
 */
package com.fenranor.maxme.nativeimp

import com.fenranor.maxme.MaxNetDetection
import com.fenranor.maxme.observer.MaxNetDetectionObserver

object NetDetectionJNI : MaxNetDetection {
    private val TAG = "DetectionJNI"


    // 开始网络检测
    override external fun startCheck()

    // 停止网络检测
    override external fun stopCheck()

    // 设置回调
    override external fun setNetDetectionObserver(observer:MaxNetDetectionObserver)
}
