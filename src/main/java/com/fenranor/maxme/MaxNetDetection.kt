/*
 * Network-check contract with start, stop and an observer. NetDetectionJNI implements it.
 */
package com.fenranor.maxme

import com.fenranor.maxme.observer.MaxNetDetectionObserver

interface MaxNetDetection {
    /**
     * 开始网络检测
     */
    fun startCheck()

    fun stopCheck()

    fun setNetDetectionObserver(observer: MaxNetDetectionObserver)

}
