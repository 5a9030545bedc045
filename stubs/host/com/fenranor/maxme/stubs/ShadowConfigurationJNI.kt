// Stand-in for the native half of com.fenranor.maxme.nativeimp.ConfigurationJNI (libmaxme.so):
// the engine's settings kept in a map, each setter read back by its getter.
package com.fenranor.maxme.stubs

import com.fenranor.maxme.nativeimp.ConfigurationJNI
import java.util.concurrent.ConcurrentHashMap
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements

@Implements(ConfigurationJNI::class)
class ShadowConfigurationJNI {
    private fun flag(name: String) = settings[name] as Boolean? ?: false

    @Implementation fun getDesiredCaptureResolution(): Int = settings["captureResolution"] as Int? ?: 0
    @Implementation fun setDesiredCaptureResolution(res: Int) { settings["captureResolution"] = res }
    @Implementation fun setDesiredResolution(captureResolution: Int, transferResolution: Int) {
        settings["captureResolution"] = captureResolution
        settings["transferResolution"] = transferResolution
    }
    @Implementation fun isContentSharePriorityEnable() = flag("contentSharePriority")
    @Implementation fun enableContentSharePriority(enable: Boolean) { settings["contentSharePriority"] = enable }
    @Implementation fun isAecEnabled() = flag("aec")
    @Implementation fun enableAec(enable: Boolean) { settings["aec"] = enable }
    @Implementation fun isAecSpeexEnabled() = flag("aecSpeex")
    @Implementation fun enableAecSpeex(enable: Boolean) { settings["aecSpeex"] = enable }
    @Implementation fun isEchoEnabled() = flag("echo")
    @Implementation fun enableEcho(enable: Boolean) { settings["echo"] = enable }
    @Implementation fun isAgcEnabled() = flag("agc")
    @Implementation fun enableAgc(enable: Boolean) { settings["agc"] = enable }
    @Implementation fun isAnsEnabled() = flag("ans")
    @Implementation fun enableAns(enable: Boolean) { settings["ans"] = enable }
    @Implementation fun isLevelController() = flag("levelController")
    @Implementation fun setLevelController(enable: Boolean) { settings["levelController"] = enable }
    @Implementation fun isIntelligibilityEnhancerEnabled() = flag("intelligibilityEnhancer")
    @Implementation fun enableIntelligibilityEnhancer(enable: Boolean) { settings["intelligibilityEnhancer"] = enable }
    @Implementation fun isHighpassFilterEnabled() = flag("highpassFilter")
    @Implementation fun enableHighpassFilter(enable: Boolean) { settings["highpassFilter"] = enable }
    @Implementation fun isP2PEnabled() = flag("p2p")
    @Implementation fun enableP2P(enable: Boolean) { settings["p2p"] = enable }
    @Implementation fun enableAudioBackendDump(enable: Boolean) { settings["audioBackendDump"] = enable }
    @Implementation fun isAudioBackendDumpEnabled() = flag("audioBackendDump")
    @Implementation fun enableAudioFrontendDump(enable: Boolean) { settings["audioFrontendDump"] = enable }
    @Implementation fun isAudioFrontendDumpEnabled() = flag("audioFrontendDump")
    @Implementation fun isVideoSimulcastEnabled() = flag("videoSimulcast")
    @Implementation fun enableVideoSimulcast(enable: Boolean) { settings["videoSimulcast"] = enable }
    @Implementation fun isContentShareSimulcastEnabled() = flag("contentShareSimulcast")
    @Implementation fun enableContentShareSimulcast(enable: Boolean) { settings["contentShareSimulcast"] = enable }
    @Implementation fun setHardwareDecoderThreshold(threshold: Long) { settings["hardwareDecoderThreshold"] = threshold }
    @Implementation fun setExternalPCMFileSource(fileName: String, samplerate: Int, bytesPerSample: Int, channel: Int) {
        settings["pcmSource"] = listOf(fileName, samplerate, bytesPerSample, channel)
    }
    @Implementation fun setExternalH264FileSource(layerId: Int, fileName: String, captureFps: Int) {
        settings["h264Source$layerId"] = listOf(fileName, captureFps)
    }
    @Implementation fun setExternalContentFileSource(fileName: String, captureFps: Int) {
        settings["contentSource"] = listOf(fileName, captureFps)
    }
    @Implementation fun setVideoDumpStartegy(startegy: Int) { settings["videoDumpStrategy"] = startegy }
    @Implementation fun enableVideoDump(enable: Boolean, video_dump_path: String, max_dump_file_size: Int) {
        settings["videoDump"] = listOf(enable, video_dump_path, max_dump_file_size)
    }
    @Implementation fun enableNewAdsp(enable: Boolean) { settings["newAdsp"] = enable }

    companion object {
        /** Every setting by name, as the engine holds them. */
        val settings = ConcurrentHashMap<String, Any>()

        fun reset() {
            settings.clear()
        }
    }
}
