package com.fenranor.maxme.model

/**
 * Switches here mostly come as a set/enable call with a matching is/get call. enableNewAdsp has no
 * getter.
 */
interface MaxConfiguration
{
    /**
     * 设置内容共享是否支持 simulcast
     * @param simulcast: true, 编码参数 simulcast 有效
     */
    fun enableContentShareSimulcast(simulcast: Boolean)

    /**
     * 获取会议内容共享是否支持 simulcast
     * @return value: true, 编码参数 simulcast 有效
     */
    fun isContentShareSimulcastEnabled(): Boolean



    // The raw PCM is described only by these three numbers. For example, 48000 Hz, 2 bytes per
    // sample and 2 channels give 48000 * 2 * 2 = 192000 bytes per second.
    fun setExternalPCMFileSource(pcm_path: String, samplerate: Int, bytes_per_sample: Int, channels: Int)

    // One H.264 file per layerId, read at fps frames per second.
    fun setExternalH264FileSource(layerId: Int, h264_path: String, fps: Int)

    // Content share takes its own H.264 file source, with no layer id.
    fun setExternalContentFileSource(h264_path: String, fps: Int)

    // The resolution is a plain Int. Pair it with getDesiredCaptureResolution below.
    fun setDesiredCaptureResolution(res: Int)

    fun getDesiredCaptureResolution(): Int

    /**
     * 设置期望的采集/编码的分辨率
     *     @param captureResolution: 期望输出的采集分辨率
     *     @param transferResolution: 期望输出的码流分辨率
     */
    fun setDesiredResolution(captureResolution: Int, transferResolution: Int)



    /**
     * 设置 P2P/中心结点 环境
     */
    fun enableP2P(p2p: Boolean)

    /**
     * 获取当前使用的 P2P 环境
     * @return value: true, 启用 P2P 模式
     */
    fun  isP2PEnabled(): Boolean

    /**
     * 开启音频后端 dump
     */
    fun enableAudioBackendDump(enable: Boolean)

    /**
     * 获取是否开启了音频后端 dump
     */
    fun isAudioBackendDumpEnabled(): Boolean

    /**
     * 开启音频前端 dump
     */
    fun enableAudioFrontendDump(enable: Boolean)

    /**
     * 获取是否开启了音频前端 dump
     */
    fun isAudioFrontendDumpEnabled(): Boolean

    /**
     * 设置视频 HardwareDecoderThreshold
     * @param threshold
     */
    fun setHardwareDecoderThreshold(threshold: Long)


    /**
     * 设置视频dump
     */

    fun enableVideoDump(enable: Boolean, video_dump_path: String, max_dump_file_size: Int);

    /**
     * 设置视频 Dump Strategy
     * @param startegy dump 策略
     */
    fun setVideoDumpStartegy(startegy: Int)

    /**
     * 设置视频是否支持 Simulcast 功能
     * @param simulcast 是否开启 Simulcast
     */
    fun enableVideoSimulcast(simulcast: Boolean)

    /**
     *  获取当前视频是否开启了 Simulcast
     */
    fun isVideoSimulcastEnabled(): Boolean

    /**
     * 设置内容共享优先模式
     * @param priorityEnable
     */
    fun enableContentSharePriority(priorityEnable: Boolean)

    /**
     * 获取内容共享是否开启了优先模式
     */
    fun isContentSharePriorityEnable(): Boolean


    /**
     * get/set software AEC cancelation
     */
    fun isAecEnabled(): Boolean
    fun enableAec(setting: Boolean)

    /**
     * get/set software AEC speex cancelation
     */
    fun isAecSpeexEnabled(): Boolean
    fun enableAecSpeex(setting: Boolean)


    /**
     * get/set software ANS cancelation
     */
    fun isAnsEnabled(): Boolean
    fun enableAns(setting: Boolean)

    /**
     * get/set software AGC cancelation
     */
    fun isAgcEnabled(): Boolean
    fun enableAgc(setting: Boolean)

    fun isHighpassFilterEnabled(): Boolean
    fun enableHighpassFilter(setting: Boolean)

    fun isIntelligibilityEnhancerEnabled(): Boolean
    fun enableIntelligibilityEnhancer(setting: Boolean)

    // Unlike the switches around it, this has no matching getter.
    fun enableNewAdsp(setting: Boolean)

    // Read back through isLevelController, not through an enable/is pair.
    fun setLevelController(setting: Boolean)

    fun isLevelController(): Boolean

    /**
     * get/set software echo cancelation
     */
    fun isEchoEnabled(): Boolean

    // Read back with isEchoEnabled above.
    fun enableEcho(setting: Boolean)
}
