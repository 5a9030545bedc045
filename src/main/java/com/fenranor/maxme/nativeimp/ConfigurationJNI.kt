package com.fenranor.maxme.nativeimp

import com.fenranor.maxme.model.MaxConfiguration

/**
 * Every member is native, so calling any before the native library is loaded throws
 * UnsatisfiedLinkError. For setExternalPCMFileSource, one second of 16-bit stereo at 48000 Hz is
 * 48000 × 2 × 2 = 192000 bytes.
 */
object ConfigurationJNI : MaxConfiguration {

    /**
     * 获取音视频分辨率档次
     */
    override external fun getDesiredCaptureResolution(): Int

    /**
     * 设置音视频分辨率档次
     *
     * @param res 指定档次的值
     */
    override external fun setDesiredCaptureResolution(res: Int)

    /**
     * 设置音视频传输分辨率档次
     *
     * @param captureResolution 采集档次
     * @param transferResolution 传输档次
     */
    override external fun setDesiredResolution(captureResolution: Int, transferResolution: Int)


    /**
     * 是否优先打开辅流视频分辨率档次
     */
    override external fun isContentSharePriorityEnable(): Boolean

    /**
     * 开启/关闭优先打开辅流视频分辨率
     *
     * @param enable true，设置优先打开辅流视频分辨率
     */
    override external fun enableContentSharePriority(enable: Boolean)

    /**
     * 是否启用AEC3音频处理模块
     */
    override external fun isAecEnabled(): Boolean

    /**
     * 开启/关闭AEC3音频处理模块
     *
     * @param enable true, 开启AEC3
     */
    override external fun enableAec(enable: Boolean)

    /**
     * 是否启用AEC-Speex音频处理模块
     */
    override external fun isAecSpeexEnabled(): Boolean

    /**
     * 开启/关闭AEC-Speex音频处理模块
     *
     * @param enable true, 开启AEC-Speex
     */
    override external fun enableAecSpeex(enable: Boolean)


    /**
     * 是否启用ECHO音频回声消除模块
     */
    override external fun isEchoEnabled(): Boolean

    /**
     * 开启/关闭ECHO音频回声消除模块
     *
     * @param enable true, 开启ECHO
     */
    override external fun enableEcho(enable: Boolean)

    /**
     * 是否启用AGC音频增益控制模块
     */
    override external fun isAgcEnabled(): Boolean

    /**
     * 开启/关闭AGC音频增益控制模块
     *
     * @param enable true, 开启AGC音频增益控制模块
     */
    override external fun enableAgc(enable: Boolean)

    /**
     * 是否启用ANS自动噪音抑制模块
     */
    override external fun isAnsEnabled(): Boolean

    /**
     * 开启/关闭ANS自动噪音抑制模块
     *
     * @param enable true, 开启ANS自动噪音抑制模块
     */
    override external fun enableAns(enable: Boolean)

    /**
     * 是否启用Level Control音频线性控制模块
     */
    override external fun isLevelController(): Boolean

    /**
     * 开启/关闭Level Control音频线性控制模块
     *
     * @param enable true, 开启Level Control音频线性控制模块
     */
    override external fun setLevelController(enable: Boolean)


    /**
     * 是否启用Intelligibility Enhancer音频可懂度模块
     */
    override external fun isIntelligibilityEnhancerEnabled(): Boolean

    /**
     * 开启/关闭Intelligibility Enhancer音频可懂度模块
     *
     * @param enable true, 开启Intelligibility Enhancer音频可懂度模块
     */
    override external fun enableIntelligibilityEnhancer(enable: Boolean)


    /**
     * 是否启用高通音频过滤器模块
     */
    override external fun isHighpassFilterEnabled(): Boolean

    /**
     * 开启/关闭高通音频过滤器模块
     *
     * @param enable true, 开启高通音频过滤器模块
     */
    override external fun enableHighpassFilter(enable: Boolean)


    /**
     * 是否启用P2P直连模式
     */
    override external fun isP2PEnabled(): Boolean

    /**
     * 开启/关闭选路模式中直连选项
     *
     * @param enable true, 开启P2P直连模式
     */
    override external fun enableP2P(enable: Boolean)


    /**
     * 开启/关闭音频后端dump的开关
     *
     * @param enable true 开启后端音频dump
     */
    override external fun enableAudioBackendDump(enable: Boolean)

    /**
     * 是否启用音频后端dump
     */
    override external fun isAudioBackendDumpEnabled(): Boolean

    /**
     * 开启/关闭音频前端dump的开关
     *
     * @param enable true 开启音频前端dump
     */
    override external fun enableAudioFrontendDump(enable: Boolean)

    /**
     * 是否启用音频前端dump
     */
    override external fun isAudioFrontendDumpEnabled(): Boolean

    /**
     * 是否启用视频Simulcast
     */
    override external fun isVideoSimulcastEnabled(): Boolean

    /**
     * 开启/关闭VideoSimulcast
     *
     * @param enable true 开启视频Simulcast
     */
    override external fun enableVideoSimulcast(enable: Boolean)

    /**
     * 是否启用共享Simulcast
     */
    override external fun isContentShareSimulcastEnabled(): Boolean


    /**
     * 开启/关闭ContentShareSimulcast
     *
     * @param enable true 开启共享Simulcast
     */
    override external fun enableContentShareSimulcast(enable: Boolean)


    /**
     * 设置硬件解码阈值
     *
     * @param threshold 硬件解码阈值
     */
    override external fun setHardwareDecoderThreshold(threshold: Long)


    /**
     * 设置音频外部文件输入源
     *
     * @param fileName       文件名
     * @param samplerate     音频的采样率
     * @param bytesPerSample 音频每个采样的字节数，如16bits的pcm为2
     * @param channel        音频的通道数
     */
    override external fun setExternalPCMFileSource(fileName: String, samplerate: Int, bytesPerSample: Int, channel: Int)

    /**
     * 设置视频外部文件输入源
     *
     * @param layerId    layer
     * @param fileName   文件名
     * @param captureFps 编码fps
     */
    override external fun setExternalH264FileSource(layerId: Int, fileName: String, captureFps: Int)

    /**
     * Like setExternalH264FileSource but without a layerId, so only the file name and capture fps
     * select the input.
     */
    override external fun setExternalContentFileSource(fileName: String, captureFps: Int)

    /**
     * 设置视频文件Dump输出策略
     *
     * @param startegy 输出策略
     */
    override external fun setVideoDumpStartegy(startegy: Int)

    /**
     * 是否启用视频Dump
     *
     * @param enable             true，启用视频Dump
     * @param video_dump_path    指定的Dump路径
     * @param max_dump_file_size Dump出的文件最大尺寸
     */
    override external fun enableVideoDump(enable: Boolean, video_dump_path: String, max_dump_file_size: Int)

    /**
     * 是否启用新的android adsp音频模块
     *
     * @param enable true 启用新的android adsp音频模块
     */
    override external fun enableNewAdsp(enable: Boolean)
}
