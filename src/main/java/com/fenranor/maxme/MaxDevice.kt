/*
 * Declares the device-management contract for cameras, microphones, speakers, local audio file
 * playback and a device observer. MaxApiEngine.device() returns DeviceJNI as its implementation.
 * Cameras are picked by their position in listCameras, while speakers are picked by a device guid
 * string. Results come back in three forms: MaxRet, Boolean, or a plain Int from selectSpeaker.
 */
package com.fenranor.maxme

import com.fenranor.maxme.model.MaxCameraInfo
import com.fenranor.maxme.model.MaxRet
import com.fenranor.maxme.model.MaxSpeakerDeviceInfo
import com.fenranor.maxme.model.MaxSpeakerType
import com.fenranor.maxme.observer.MaxDeviceObserver

interface MaxDevice {
    /**
     * 刷新视频设备
     */
    fun updateCameras()

    /**
     * 获取摄像头配置
     */
    fun usingCameraInfo(): MaxCameraInfo

    /**
     * 获取视频设备列表
     */
    fun listCameras(): Array<String>

    /**
     * 切换视频设备
     *
     * @param index 摄像头列表index
     */
    fun switchCamera(index: Int) : MaxRet

    /**
     * 锁定摄像头方向
     *
     * @param lock 是否需要锁定
     */
    fun lockCameraOrientation(lock: Boolean)

    /**
     * 获取可用麦克设备
     *
     * @return 麦克列表
     */
    fun listMicrophones(): Array<String>

    /**
     * 开启本地麦克预览
     *
     * @return 麦克预览结果
     */
    fun startLocalMicPreview(): MaxRet

    /**
     * 结束本地麦克预览
     *
     * @return 麦克预览结果
     */
    fun stopLocalMicPreview(): MaxRet

    /**
     * 获取当前使用的麦克设备
     */
    fun usedMicrophone(): String?

    /**
     * 获取可用扬声器设备
     * @return 扬声器设备列表
     */
    fun listSpeakers(): Array<String>

    /**
     * 获取当前使用的扬声器设备
     *
     * @return 扬声器的设备
     */
    fun usedSpeaker(): String?

    /**
     * 获取扬声器设备信息列表
     */
    fun listSpeakersSpec(): Array<MaxSpeakerDeviceInfo>

    /**
     * 选中扬声器输出设备
     */
    fun selectSpeaker(devGuid: String): Int

    /**
     * 获取当前使用扬声器的类型
     */
    fun usedSpeakerType(): MaxSpeakerType


    /**
     * Takes a file path and a loop flag, and reports its result as a Boolean rather than a MaxRet.
     */
    fun startPlayAudioFile(path: String, loop: Boolean) : Boolean


    fun stopPlayAudioFile(): Boolean


    /**
     * Pairs with closeCamera, and both report their result as a Boolean.
     */
    fun tryOpenCamera(): Boolean


    fun closeCamera(): Boolean

    /**
     * Replaces nothing else here; it is the only way this interface hands device events to a
     * caller.
     */
    fun setDeviceObserver(observer: MaxDeviceObserver)
}
