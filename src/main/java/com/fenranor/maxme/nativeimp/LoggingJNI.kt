package com.fenranor.maxme.nativeimp

import android.util.Log
import org.webrtc.Loggable
import org.webrtc.Logging

/**
 * The SDK's log sink: WebRTC's log lines (injected in ApiEngineJNI.initApiEngine) and the SDK's own
 * Java-side lines (d/v/w/e) go to the Android log.
 */
class LoggingJNI : Loggable {
    override fun onLogMessage(message: String, severity: Logging.Severity, tag: String) {
        when (severity) {
            Logging.Severity.LS_ERROR -> e(tag, message)
            Logging.Severity.LS_WARNING -> w(tag, message)
            Logging.Severity.LS_VERBOSE -> v(tag, message)
            else -> d(tag, message)
        }
    }

    companion object {
        @JvmStatic
        fun d(tag: String, msg: String) {
            Log.d(tag, msg)
        }

        @JvmStatic
        fun v(tag: String, msg: String) {
            Log.v(tag, msg)
        }

        @JvmStatic
        fun w(tag: String, msg: String) {
            Log.w(tag, msg)
        }

        @JvmStatic
        fun e(tag: String, msg: String) {
            Log.e(tag, msg)
        }
    }
}
