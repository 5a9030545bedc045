/*
 * Bridges Kotlin to the native RTC engine through one process-wide object that owns three EGL
 * contexts: a root one, and local and remote ones sharing its context. Native code gets the local
 * context for rendering and encoding and the remote one for decoding. initApiEngine runs once and
 * sets mIsInited only after native init, module setup, RoomJNI's context and the camera broadcast
 * receiver are in place. Camera broadcasts are debounced, then either refresh cameras and report a
 * camera to the device observer, or, before init ends, wait up to 500 ms and only refresh.
 */
package com.fenranor.maxme.nativeimp

import android.Manifest
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.PackageManager

import com.fenranor.maxme.MaxOption
import com.fenranor.maxme.MaxParameters
import com.fenranor.maxme.implement.broadcast_receiver.SystemBroadcastReceiver
import com.fenranor.maxme.model.MaxDNSConfig
import com.fenranor.maxme.model.MaxDeviceInfo
import com.fenranor.maxme.model.MaxDeviceType
import com.fenranor.maxme.model.MaxRet
import com.fenranor.maxme.model.MaxVersionInfo

import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicBoolean
import java.util.concurrent.locks.ReentrantLock

import org.webrtc.EglBase
import org.webrtc.Logging

object ApiEngineJNI {
    internal var TAG = "ApiEngineJNI"
    /**
     * Injected into WebRTC's Logging at INFO level on the first initApiEngine, so native log lines
     * go through LoggingJNI.
     */
    private val loggingJNI = LoggingJNI()

    /**
     * Object members initialize in declaration order, so LoadLibrary is touched after loggingJNI
     * is built and before any EglBase below is created.
     */
    init {
        LoadLibrary
    }

    // 是否已初始化；收到摄像头广播时据此决定是否立即刷新摄像头
    internal val mIsInited = AtomicBoolean(false)
    /**
     * Created when the object is first accessed, not in initApiEngine, so merely touching
     * ApiEngineJNI allocates all three EGL contexts.
     */
    private val mRootEgl = EglBase.create()
    /**
     * Local and remote contexts are created sharing the root context, so the local and remote
     * contexts all belong to one EGL share group.
     */
    private val mLocalEgl = EglBase.create(mRootEgl.eglBaseContext)
    private val mRemoteEgl = EglBase.create(mRootEgl.eglBaseContext)


    private val mEngineLock = Object()
    /**
     * Sets the same two contexts as resetEGLContext: local for rendering and encoding, remote for
     * decoding.
     */
    private fun initModules() {
        this.setEGLContext(mLocalEgl.eglBaseContext)
        setMediaCodecContext(mLocalEgl.eglBaseContext, mRemoteEgl.eglBaseContext)

    }

    internal val localEglContext: EglBase.Context
        get() = mLocalEgl.eglBaseContext

    internal val remoteEglContext: EglBase.Context
        get() = mRemoteEgl.eglBaseContext

    /**
     * 初始化RTC引擎
     *
     * @param pContext 上下文
     * @param options  客户端需要传入的一些参数配置
     */
    fun initApiEngine(pContext: Context, options: MaxOption) {

        // A second call returns here, so its context and options are ignored, including any new
        // log path.
        if (mIsInited.get()) {
            return
        }
        Logging.injectLoggable(loggingJNI, Logging.Severity.LS_INFO)

        // Storage permission is only logged, while microphone permission is passed to the native
        // engine.
        val hasStorage = pContext.checkCallingOrSelfPermission("android.permission.WRITE_EXTERNAL_STORAGE") == PackageManager.PERMISSION_GRANTED
        val micPermission = pContext.checkCallingOrSelfPermission(Manifest.permission.RECORD_AUDIO) == PackageManager.PERMISSION_GRANTED
        initRtcEngine(pContext, mLocalEgl.eglBaseContext, options, micPermission)
        initModules()
        RoomJNI.setContext(pContext)
        LoggingJNI.d(TAG, "WRITE_EXTERNAL_STORAGE privilege:$hasStorage, log dir: ${options.logPath}")
        LoggingJNI.d(TAG, "microphone permission:$micPermission")
        val intentFilter = IntentFilter()
        intentFilter.addAction(COM_ANDROID_INTENT_ACTION_CAMERA_WORKING)
        intentFilter.addAction(COM_ANDROID_INTENT_ACTION_CAMERA_NOT_WORKING)
        // Registered on the application context, so the receiver is not tied to the lifetime of
        // the context passed in.
        pContext.applicationContext.registerReceiver(mBroadcastReceiver, intentFilter)
        LoggingJNI.d(TAG, "register system broadcast reveiver: ")
        // Set last: a camera broadcast arriving while init is still running sees false and takes
        // the waiting branch.
        mIsInited.set(true)
    }

    fun resetEGLContext() {
        this.setEGLContext(mLocalEgl.eglBaseContext)
        setMediaCodecContext(mLocalEgl.eglBaseContext, mRemoteEgl.eglBaseContext)
    }

    /**
     * Debounces WORKING broadcasts: WORKING, WORKING, NOT_WORKING, WORKING handles the first,
     * ignores the second, resets, then handles the fourth.
     */
    internal var mBroadcastEventStateNotified = false
    private val COM_ANDROID_INTENT_ACTION_CAMERA_WORKING = "com.android.intent.action.CAMERA_WORKING"
    private val COM_ANDROID_INTENT_ACTION_CAMERA_NOT_WORKING = "com.android.intent.action.CAMERA_NOT_WORKING"

    /**
     * Internal so other code in the module can reach it; the shown code only awaits condition, in
     * the pre-init branch of the observer.
     */
    internal val lock = ReentrantLock()
    internal val condition = lock.newCondition()
    private val mBroadcastObserver = object : SystemBroadcastReceiver.ISystemBroadcastReceiverObserver {

        override// 接收系统广播
        fun OnReceive(context: Context?, intent: Intent) {
            LoggingJNI.d(TAG, "receive system broadcast msg: " + intent.action!!)
            // NOT_WORKING only re-arms the flag; it does not touch cameras or the observer.
            if (intent.action == COM_ANDROID_INTENT_ACTION_CAMERA_NOT_WORKING) {
                mBroadcastEventStateNotified = false
            } else if (intent.action == COM_ANDROID_INTENT_ACTION_CAMERA_WORKING) {
                // active cameraWorkingEvent
                if (mBroadcastEventStateNotified) {
                    LoggingJNI.d(TAG, "receive system broadcast msg: " + intent.action!!+", and ignoring")
                } else {
                    mBroadcastEventStateNotified = true
                    if (mIsInited.get()) {
                        LoggingJNI.d(TAG, "update cameras ")
                        DeviceJNI.updateCameras()
                        DeviceJNI.switchCamera(-1)
                        // The reported device is built here with a fixed name and camera type; if
                        // no device observer is set, the safe call skips the report.
                        val deviceInfo = MaxDeviceInfo()
                        deviceInfo.name = "Camera 0"
                        deviceInfo.type = MaxDeviceType.DEVICE_TYPE_CAMERA
                        val mDeviceObserver = DeviceJNI.getDeviceObserver()
                        mDeviceObserver?.onDeviceAdded(deviceInfo)
                    } else {
                        lock.lock()
                        try {
                            try {
                                // Returns after 500 ms even without a signal, and the result is
                                // ignored, so updateCameras runs on timeout, on signal and after
                                // an interruption alike.
                                condition.await(500, TimeUnit.MILLISECONDS)
                            } catch (e: InterruptedException) {
                                e.printStackTrace()
                            }

                            LoggingJNI.d(TAG, "update cameras after await")
                            DeviceJNI.updateCameras()
                        } finally {
                            lock.unlock()
                        }
                    }
                }
            }
        }
    }
    /**
     * Declared after mBroadcastObserver because initializers run in order; placed earlier, it
     * would receive an uninitialized observer.
     */
    private val mBroadcastReceiver = SystemBroadcastReceiver(mBroadcastObserver)


    /**
     * 反初始化RTC引擎
     */
    external fun uninit()

    /**
     * 初始化RTC引擎
     *
     * @param pParam SDK运行过程中需要的参数
     * @return true 初始化成功，false 初始化失败.
     */
    external fun init(pParam: MaxParameters): Boolean
    /**
     * 反初始化RTC引擎
     */
    external fun deinitApiEngine()

    /**
     * 初始化native层的RTC引擎
     *
     * @param pContext 上下文
     * @param options  客户端需要传入的一些参数配置
     * @param micPermission 是否已获得麦克风权限
     */
    private external fun initRtcEngine(
        pContext: Context,
        glcontext: EglBase.Context?,
        options: MaxOption,
        micPermission: Boolean)

    /**
     * 设置EGL上下文
     *
     * @param context EGL上下文
     */
    private external fun setEGLContext(context: EglBase.Context?)

    /**
     * The encoder context comes first and the decoder context second; both calls in this object
     * pass local then remote.
     */
    private external fun setMediaCodecContext(encoderContext: EglBase.Context?, decoderContext: EglBase.Context?)

    //get version info.
    external fun getVersion(): MaxVersionInfo
    /**
     * 用户认证
     * @param token：用户认证token。
     * @param nickname：用户昵称
     * @return 方法执行结果
     */
    external fun authenticate(token: String, nickname: String): MaxRet

    /**
     * 用户认证
     * @param token：用户认证token。
     * @param nickname：用户昵称
     * @param deviceSn 设备唯一标识
     * @return 方法执行结果
     */
    external fun authenticate(token: String, nickname: String, deviceSn: String): MaxRet

    /**
     * 更新用户认证的token
     * @param token       用户认证token。
     * @return 方法执行结果
     */
    external fun updateToken(token: String): MaxRet

    /**
     * 更新用户昵称和头像
     * @param nickname   昵称
     * @param avatar     头像
     * @return 方法执行结果
     */
    external fun updateNicknameAndAvatar(nickname: String, avatar: String): MaxRet

    /**
     * 保存MediaProjection的屏幕投影权限
     *
     * @param data MediaProjection的屏幕投影权限
     */
    external fun setMediaProjectionPermissionResultData(data: Intent)

    external fun setDNSConfig(configs: Map<Int, MaxDNSConfig>)

}
