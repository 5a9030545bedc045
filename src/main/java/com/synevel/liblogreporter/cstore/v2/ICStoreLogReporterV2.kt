/*
 * Defines the v2 reporter contract. init supplies the context, endpoint URLs, secret code, space
 * id and log directory. Other calls set the auth token, a DNS mapping, the HTTP client factory,
 * custom params and client version info. The upload calls then send the history archives or a
 * fresh archive of all logs. uploadAllLogFiles reports progress through an optional UploadStatus
 * callback; uploadHistoryFiles has none.
 */
package com.synevel.liblogreporter.cstore.v2

import android.content.Context
import com.synevel.liblogreporter.base.OkHttpClientFactory
import com.synevel.liblogreporter.cstore.api.CustomParam
import com.synevel.liblogreporter.cstore.api.UploadStatus

interface ICStoreLogReporterV2 {

    /**
     * 初始化
     */
    fun init(
        context: Context,
        baseUrl: String,
        uploadUrl: String,
        secretCode: String,
        spaceId: String,
        logPath: String
    )

    /**
     * 设置传输url授权的token
     */
    fun setToken(authToken: String)

    /**
     * Returns the reporter itself, like the user, meeting, version, device and phone setters, so
     * these calls can be chained; setToken and the other configuration calls return Unit and
     * cannot.
     */
    fun setSecretCode(secretCode: String): ICStoreLogReporterV2

    /**
     * 设置HttpDns
     */
    fun setupHttpDns(host: String, ip: String)

    /**
     * 设置okhttp的自定义参数
     */
    fun setOkHttpClientFactory(factory: OkHttpClientFactory)

    /**
     * 添加自定义参数
     */
    fun addCustomParams(params: CustomParam)

    /**
     * 设置上传信息的自定义参数 userId
     */
    fun setUserId(user_id: String): ICStoreLogReporterV2

    /**
     * 设置上传信息的自定义参数 userName
     */
    fun setUserName(user_name: String): ICStoreLogReporterV2

    /**
     * 设置上传信息的自定义参数 meetingNo
     */
    fun setMeetingNo(meeting_no: String): ICStoreLogReporterV2

    /**
     * 设置上传信息的自定义参数 appVersion
     */
    fun setAppVersion(app_version: String): ICStoreLogReporterV2

    /**
     * 设置上传信息的自定义参数 设备型号
     */
    fun setDeviceModel(device_model: String): ICStoreLogReporterV2

    /**
     * 设置上传信息的自定义参数 电话号码
     */
    fun setPhoneNumber(phone_number: String): ICStoreLogReporterV2

    /**
     * 设置上传信息的自定义参数 sdkVersion
     */
    fun setSdkVersion(sdk_version: String): ICStoreLogReporterV2

    /**
     * 上传历史日志
     */
    fun uploadHistoryFiles(context: Context)
    /**
     * 上传当前所有日志文件,文件打压缩包上传
     */

    fun uploadAllLogFiles(context: Context, callback: ((UploadStatus) -> Unit)?)
    /**
     * 设置客户端的基础信息
     * @param platformType 设置上传客户标识 不同客户端标识
     * @param versionName 设置上传客户端版本号 不同版本上传标识
     * @param versionCode 设置上传客户端版本code
     */
    fun setClientVersionInfo(platformType: String, versionName: String, versionCode: Int)
}
