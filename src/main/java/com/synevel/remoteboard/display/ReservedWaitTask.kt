/*
 * Polls the win1 reservation property on its own thread until it reads "2" or just over a second
 * has passed. It then runs the callback in either case.
 */
package com.synevel.remoteboard.display

import com.synevel.logger.Logger
import android.os.SystemProperties

/**
 * 等待 win1 预留属性生效后执行回调
 */
internal class ReservedWaitTask(
    private val callback : () -> Unit
) : Runnable {
    override fun run() {
        // 每5ms读取一次属性，值为"2"或超过1秒时结束等待
        var str = ""
        val startTime: Long = System.currentTimeMillis()
        var isTimeOut = false
        while (true) {
            // Sleeping before the first read means at least one read happens. The timeout needs
            // strictly more than 1000 ms to have elapsed, so a check at exactly 1000 ms keeps
            // waiting.
            Thread.sleep(5)
            str = SystemProperties.get("vendor.hwc.win1.reserved")
            isTimeOut = System.currentTimeMillis() - startTime > 1000
            if (str == "2" || isTimeOut) {
                break
            }
        }
        Logger.verbose("DRM", "enableDRM4K, isTimeOut = $isTimeOut")
        // Runs on this worker thread, also after a timeout.
        callback()
    }
}
