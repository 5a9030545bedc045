/*
 * Contract for a log reporter: configure via init, then report single text entries or upload log
 * files, optionally delayed.
 */
package com.synevel.liblogreporter.base

import android.content.Context

interface ILogReporter {
    var deviceId: String
    fun reportSingleLogText(text: String, sid: String?)
    fun init(context: Context, appID: String, appSecret: String, devName: String, sysName: String, appVersion: String)
    fun uploadLog(filePath: String, delay: Long = 0, meetingId: String? = null)
    fun setExtraInfo(info: String)
}
