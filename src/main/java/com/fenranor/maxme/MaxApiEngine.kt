/*
 * Exposes the engine's entry points as one singleton that forwards each call unchanged to
 * ApiEngineJNI and hands out the room, device, network-detection and configuration interfaces. No
 * state is kept on the Kotlin side. Each interface getter returns a Kotlin object, so repeated
 * calls yield the same instance. Results come back from the native layer as MaxRet values or
 * Booleans, and both uninit methods end in the same ApiEngineJNI.uninit call.
 */
package com.fenranor.maxme

import android.content.Context
import android.content.Intent
import com.fenranor.maxme.model.MaxConfiguration
import com.fenranor.maxme.model.MaxDNSConfig
import com.fenranor.maxme.model.MaxRet
import com.fenranor.maxme.model.MaxVersionInfo
import com.fenranor.maxme.nativeimp.ApiEngineJNI
import com.fenranor.maxme.nativeimp.ConfigurationJNI
import com.fenranor.maxme.nativeimp.DeviceJNI
import com.fenranor.maxme.nativeimp.NetDetectionJNI
import com.fenranor.maxme.nativeimp.RoomJNI

object MaxApiEngine {

    /**
     * 获取引擎版本
     */
    fun getVersion(): MaxVersionInfo {
        return ApiEngineJNI.getVersion()
    }

    /**
     * 单例huo engine初始化
     * @param pContext applicationContext
     */
    fun initSingleton(pContext: Context, op: MaxOption) {
        // The context and every MaxOption switch go to the native layer in one call.
        ApiEngineJNI.initApiEngine(pContext, op)
    }

    /**
     * Passes the server, site, platform and header settings on, and returns the native layer's
     * Boolean result.
     */
    fun init(para: MaxParameters): Boolean {
        return ApiEngineJNI.init(para)
    }

    /**
     * 单例huo engine反初始化
     */
    fun uninitSingleton() {
        ApiEngineJNI.uninit()
    }

    /**
     * Makes the same native call as uninitSingleton, so either one tears the engine down.
     */
    fun uninit() {
        ApiEngineJNI.uninit()
    }

    fun authenticate(token: String, nickname: String): MaxRet {
        return ApiEngineJNI.authenticate(token, nickname)
    }

    /**
     * Overload that also sends a device serial number to the native authentication.
     */
    fun authenticate(token: String, nickname: String, deviceSn: String): MaxRet {
        return ApiEngineJNI.authenticate(token, nickname, deviceSn)
    }

    /**
     * 更新昵称和头像
     */
    fun updateNicknameAndAvatar(nickname: String, avatar: String): MaxRet {
        return ApiEngineJNI.updateNicknameAndAvatar(nickname, avatar)
    }

    /**
     * 更新Token
     */
    fun updateToken(token: String): MaxRet {
        return ApiEngineJNI.updateToken(token)
    }

    /**
     * 获取会控接口
     */
    fun room(): MaxRoom {
        return RoomJNI
    }

    /**
     * 获取设备管理接口
     */
    fun device(): MaxDevice {
        return DeviceJNI
    }

    /**
     * 获取网络诊断接口
     */
    fun netDetection(): MaxNetDetection {
        return NetDetectionJNI
    }

    /**
     * 获取配置接口
     */
    fun configuration(): MaxConfiguration {
        return ConfigurationJNI
    }

    /**
     * 设置 MediaProjection 授权结果数据
     */
    fun setMediaProjectionPermissionResultData(data: Intent) {
        ApiEngineJNI.setMediaProjectionPermissionResultData(data)
    }

    /**
     * Hands the whole map over in one call. MaxDataChannel has its own setDNSConfig that takes the
     * same map type.
     */
    fun setDNSConfig(configs: Map<Int, MaxDNSConfig>) {
        ApiEngineJNI.setDNSConfig(configs)
    }

}
