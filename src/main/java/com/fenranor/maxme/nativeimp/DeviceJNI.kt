/*
 * Kotlin singleton implementing MaxDevice mostly through external functions, with Kotlin logic in
 * a few places. It parses the used speaker type out of the native speaker string and clamps the
 * native camera number into a MaxCameraInfo. It maps native device records to MaxSpeakerDeviceInfo
 * and keeps a copy of the device observer so getDeviceObserver can return it.
 */
package com.fenranor.maxme.nativeimp

import com.fenranor.maxme.MaxDevice
import com.fenranor.maxme.model.MaxCameraInfo
import com.fenranor.maxme.model.MaxDeviceInfo
import com.fenranor.maxme.model.MaxRet
import com.fenranor.maxme.model.MaxSpeakerDeviceInfo
import com.fenranor.maxme.model.MaxSpeakerType
import com.fenranor.maxme.observer.MaxDeviceObserver

object DeviceJNI : MaxDevice {
    /**
     * Last observer passed to setDeviceObserver, which getDeviceObserver returns; null until the
     * first call.
     */
    private var mObserver: MaxDeviceObserver? = null

    override fun usedSpeakerType(): MaxSpeakerType {
        // Relies on usedSpeaker returning text with at least two parts separated by a comma and a
        // space, the second being an integer; for example, "X, 3" splits into ["X", "3"], and 3
        // goes to MaxSpeakerType.getEnum.
        val split = usedSpeaker().split(", ")
        var type = MaxSpeakerType.getEnum(split[1].toInt())
        return type
    }

    override fun usingCameraInfo(): MaxCameraInfo {
        var cameraInfo = nativeCamereInfo()
        var cameraInfo1 = MaxCameraInfo()
        // Values above 2 are cut to 2 before becoming both index and type, so native 5 yields
        // index 2 and getEnum(2); values of 2 or less, negative ones included, pass through
        // unchanged.
        if (cameraInfo > 2) {
            cameraInfo = 2
        }
        cameraInfo1.index = cameraInfo
        cameraInfo1.type = MaxCameraInfo.MaxCameraType.getEnum(cameraInfo)
        return cameraInfo1
    }

    override fun listSpeakersSpec(): Array<MaxSpeakerDeviceInfo> {
        val ret = listSpeakerSpec()
        // Only the guid of each native MaxDeviceInfo is carried into the new MaxSpeakerDeviceInfo,
        // in the same order; an empty native array gives an empty result.
        val dataInfo = Array(ret.size){
            val speaker = MaxSpeakerDeviceInfo(ret[it].guid)
            speaker
        }
        return dataInfo
    }

    fun getDeviceObserver(): MaxDeviceObserver? {
        return mObserver
    }

    override fun setDeviceObserver(observer: MaxDeviceObserver) {
        // The observer is stored before it is handed to native code.
        mObserver = observer
        setDevObserver(observer)
    }

    override external fun listMicrophones(): Array<String>
    override external fun usedMicrophone(): String
    external fun nativeCamereInfo(): Int
    private external fun listSpeakerSpec(): Array<MaxDeviceInfo>
    override external fun listSpeakers(): Array<String>
    override external fun selectSpeaker(devGuid: String): Int
    override external fun usedSpeaker(): String
    // 外部接口1，获取摄像头列表
    override external fun listCameras(): Array<String>
    // 外部接口2，选择摄像头
    override external fun switchCamera(index: Int): MaxRet
    // 外部接口3，关闭摄像头设备
    override external fun closeCamera(): Boolean
    // native更新camera
    override external fun updateCameras()
    //  native 打开摄像头
    override external fun tryOpenCamera(): Boolean
    // 外部接口5，开始预览麦克风
    override external fun startLocalMicPreview(): MaxRet
    // 外部接口6，停止预览麦克风
    override external fun stopLocalMicPreview(): MaxRet
    // 外部接口7，播放音频文件
    override external fun startPlayAudioFile(path: String, loop: Boolean): Boolean
    // 外部接口8，停止播放音频文件
    override external fun stopPlayAudioFile(): Boolean
    // 其他接口：外部接口1 摄像头横竖屏
    override external fun lockCameraOrientation(lock: Boolean)
    // 注册相关方法
    private external fun setDevObserver(observer: MaxDeviceObserver?)
}
