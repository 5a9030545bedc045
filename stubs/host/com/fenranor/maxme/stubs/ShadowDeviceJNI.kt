// Stand-in for the native half of com.fenranor.maxme.nativeimp.DeviceJNI (libmaxme.so): cameras,
// microphone, speakers (guids "name, subtype, id, bluetooth, external, enabled, reserve, reserve1", as
// MaxSpeakerDeviceInfo.set reads them) and the device observer.
package com.fenranor.maxme.stubs

import com.fenranor.maxme.model.MaxDeviceInfo
import com.fenranor.maxme.model.MaxDeviceType
import com.fenranor.maxme.model.MaxRet
import com.fenranor.maxme.model.MaxSpeakerType
import com.fenranor.maxme.nativeimp.DeviceJNI
import com.fenranor.maxme.observer.MaxDeviceObserver
import java.io.File
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements

@Implements(DeviceJNI::class)
class ShadowDeviceJNI {
    @Implementation fun listCameras(): Array<String> = cameras.toTypedArray()

    @Implementation fun updateCameras() {}

    @Implementation fun nativeCamereInfo(): Int = camera

    /** -1 reopens the camera in use. */
    @Implementation
    fun switchCamera(index: Int): MaxRet {
        if (index !in -1 until cameras.size) return ShadowApiEngineJNI.ret(-1, "no camera $index")
        if (index >= 0) camera = index
        return ShadowApiEngineJNI.ret(0, "")
    }

    @Implementation
    fun tryOpenCamera(): Boolean {
        cameraOpen = true
        return true
    }

    @Implementation
    fun closeCamera(): Boolean {
        val wasOpen = cameraOpen
        cameraOpen = false
        return wasOpen
    }

    @Implementation fun lockCameraOrientation(lock: Boolean) {
        orientationLocked = lock
    }

    @Implementation fun listMicrophones(): Array<String> = arrayOf(MICROPHONE)

    @Implementation fun usedMicrophone(): String = MICROPHONE

    @Implementation
    fun startLocalMicPreview(): MaxRet {
        micPreview = true
        return ShadowApiEngineJNI.ret(0, "")
    }

    @Implementation
    fun stopLocalMicPreview(): MaxRet {
        micPreview = false
        return ShadowApiEngineJNI.ret(0, "")
    }

    @Implementation
    fun startPlayAudioFile(path: String, loop: Boolean): Boolean {
        playing = File(path).isFile
        return playing
    }

    @Implementation
    fun stopPlayAudioFile(): Boolean {
        val was = playing
        playing = false
        return was
    }

    @Implementation fun listSpeakers(): Array<String> = synchronized(speakers) { speakers.map { it.guid }.toTypedArray() }

    @Implementation fun listSpeakerSpec(): Array<MaxDeviceInfo> = synchronized(speakers) { speakers.toTypedArray() }

    @Implementation fun usedSpeaker(): String = usedSpeakerGuid

    /** 0 when the guid names a listed speaker; -1 for a guid of fewer than 5 fields or an absent device. */
    @Implementation
    fun selectSpeaker(devGuid: String): Int {
        if (devGuid.split(", ").size < 5) return -1
        val found = synchronized(speakers) { speakers.firstOrNull { it.guid == devGuid } } ?: return -1
        usedSpeakerGuid = found.guid
        return 0
    }

    @Implementation fun setDevObserver(observer: MaxDeviceObserver?) {
        ShadowDeviceJNI.observer = observer
    }

    companion object {
        const val MICROPHONE = "Microphone, 0, 0, false, false"
        private val cameras = listOf("Camera 0", "Camera 1")
        private val speakers = ArrayList<MaxDeviceInfo>()
        @Volatile private var observer: MaxDeviceObserver? = null
        @Volatile var camera = 1
        @Volatile var cameraOpen = false
        @Volatile var orientationLocked = false
        @Volatile var micPreview = false
        @Volatile var playing = false
        @Volatile var usedSpeakerGuid = ""

        fun speaker(name: String, type: MaxSpeakerType, bluetooth: Boolean, external: Boolean) = MaxDeviceInfo().apply {
            this.name = name
            this.guid = "$name, ${type.value}, ${type.value}, $bluetooth, $external, true, 0, 0"
            this.type = MaxDeviceType.DEVICE_TYPE_SPEAKER
            this.bluetooth = bluetooth
            this.external = external
        }

        fun reset() {
            synchronized(speakers) {
                speakers.clear()
                speakers.add(speaker("Earpiece", MaxSpeakerType.EARPIECE, false, false))
                speakers.add(speaker("Speaker", MaxSpeakerType.SPEAKER_PHONE, false, false))
                usedSpeakerGuid = speakers[1].guid
            }
            observer = null
            camera = 1
            cameraOpen = false
            orientationLocked = false
            micPreview = false
            playing = false
        }

        /** Hook: a headset or bluetooth speaker is plugged in; output moves to it and the observer hears of it. */
        fun plugSpeaker(name: String, type: MaxSpeakerType): MaxDeviceInfo {
            val device = speaker(name, type, type == MaxSpeakerType.BLUETOOTH, true)
            synchronized(speakers) {
                speakers.add(device)
                usedSpeakerGuid = device.guid
            }
            MaxEngineHost.post { observer?.onDeviceAdded(device) }
            return device
        }

        /** Hook: the speaker is unplugged; output falls back to the loudspeaker. */
        fun unplugSpeaker(guid: String) {
            val device = synchronized(speakers) {
                val d = speakers.firstOrNull { it.guid == guid } ?: return
                speakers.remove(d)
                if (usedSpeakerGuid == guid) usedSpeakerGuid = speakers[1].guid
                d
            }
            MaxEngineHost.post { observer?.onDeviceRemoved(device) }
        }

        /** Hook: the speaker fails; output moves off it to the loudspeaker (the earpiece if the loudspeaker failed). */
        fun error(guid: String) {
            val device = synchronized(speakers) {
                val d = speakers.firstOrNull { it.guid == guid } ?: return
                if (usedSpeakerGuid == guid) usedSpeakerGuid = speakers[if (d == speakers[1]) 0 else 1].guid
                d
            }
            MaxEngineHost.post { observer?.onDeviceError(device, ShadowApiEngineJNI.ret(-1, "${device.name} failed")) }
        }

        init {
            reset()
        }
    }
}
