// Stand-in for the native half of com.fenranor.maxme.nativeimp.NetDetectionJNI (libmaxme.so):
// a network check that reports its progress to the observer, stage by stage.
package com.fenranor.maxme.stubs

import com.fenranor.maxme.nativeimp.NetDetectionJNI
import com.fenranor.maxme.observer.MaxNetDetectionObserver
import org.json.JSONObject
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements

@Implements(NetDetectionJNI::class)
class ShadowNetDetectionJNI {
    @Implementation
    fun startCheck() {
        val run = ++generation
        val server = MaxEngineHost.parameters?.server ?: ""
        STAGES.forEachIndexed { i, stage ->
            MaxEngineHost.post {
                if (run == generation) {
                    val json = JSONObject().put("server", server).put("stage", stage).put("result", "ok")
                    observer?.onChecking((i + 1) * 100 / STAGES.size, json.toString())
                }
            }
        }
    }

    /** Stages not yet reported are dropped. */
    @Implementation
    fun stopCheck() {
        generation++
    }

    @Implementation
    fun setNetDetectionObserver(observer: MaxNetDetectionObserver) {
        ShadowNetDetectionJNI.observer = observer
    }

    companion object {
        private val STAGES = listOf("dns", "connect", "signal", "media")
        @Volatile private var observer: MaxNetDetectionObserver? = null
        @Volatile private var generation = 0

        fun reset() {
            observer = null
            generation++
        }
    }
}
