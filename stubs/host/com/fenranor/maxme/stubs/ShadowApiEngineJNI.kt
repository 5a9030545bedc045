// Stand-in for the native half of com.fenranor.maxme.nativeimp.ApiEngineJNI (libmaxme.so):
// init, versions, authentication, token and profile updates, DNS and media projection kept.
package com.fenranor.maxme.stubs

import android.content.Context
import android.content.Intent
import com.fenranor.maxme.MaxOption
import com.fenranor.maxme.MaxParameters
import com.fenranor.maxme.model.MaxDNSConfig
import com.fenranor.maxme.model.MaxRet
import com.fenranor.maxme.model.MaxVersionInfo
import com.fenranor.maxme.nativeimp.ApiEngineJNI
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.webrtc.ContextUtils
import org.webrtc.EglBase

@Implements(ApiEngineJNI::class)
class ShadowApiEngineJNI {
    @Implementation
    fun initRtcEngine(pContext: Context, glcontext: EglBase.Context?, options: MaxOption, micPermission: Boolean) {
        ContextUtils.initialize(pContext)
        MaxEngineHost.option = options
        MaxEngineHost.micPermission = micPermission
    }

    @Implementation
    fun setEGLContext(context: EglBase.Context?) {
    }

    @Implementation
    fun setMediaCodecContext(encoderContext: EglBase.Context?, decoderContext: EglBase.Context?) {
    }

    @Implementation
    fun init(pParam: MaxParameters): Boolean {
        MaxEngineHost.parameters = pParam
        return true
    }

    @Implementation
    fun uninit() {
        MaxEngineHost.parameters = null
        MaxEngineHost.token = ""
    }

    @Implementation
    fun deinitApiEngine() {
        uninit()
    }

    @Implementation
    fun getVersion(): MaxVersionInfo = MaxVersionInfo().apply {
        sdkVersion = VERSION
        sdkCommitID = "standin-sdk"
        webrtcCommitID = "standin-webrtc"
    }

    @Implementation
    fun authenticate(token: String, nickname: String): MaxRet = authenticate(token, nickname, "")

    @Implementation
    fun authenticate(token: String, nickname: String, deviceSn: String): MaxRet {
        if (token.isEmpty()) return ret(CODE_UNAUTHORIZED, "empty token")
        MaxEngineHost.token = token
        MaxEngineHost.nickname = nickname
        MaxEngineHost.deviceSn = deviceSn
        return ret(0, "")
    }

    @Implementation
    fun updateToken(token: String): MaxRet {
        if (token.isEmpty()) return ret(CODE_UNAUTHORIZED, "empty token")
        MaxEngineHost.token = token
        return ret(0, "")
    }

    @Implementation
    fun updateNicknameAndAvatar(nickname: String, avatar: String): MaxRet {
        MaxEngineHost.nickname = nickname
        MaxEngineHost.avatar = avatar
        return ret(0, "")
    }

    @Implementation
    fun setMediaProjectionPermissionResultData(data: Intent) {
        MaxEngineHost.mediaProjectionData = data
    }

    @Implementation
    fun setDNSConfig(configs: Map<Int, MaxDNSConfig>) {
        MaxEngineHost.dnsConfig = HashMap(configs)
    }

    companion object {
        const val VERSION = "1.0.0-standin"
        const val CODE_UNAUTHORIZED = 401

        fun ret(code: Int, msg: String) = MaxRet().apply {
            this.code = code
            this.msg = msg
        }
    }
}
