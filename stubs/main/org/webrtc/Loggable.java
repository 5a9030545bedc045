// Stand-in for org.webrtc.Loggable of the customised WebRTC build the MaxME SDK ships (no registry serves it).
package org.webrtc;

/** Receives WebRTC log lines once injected with Logging.injectLoggable. */
public interface Loggable {
  void onLogMessage(String message, Logging.Severity severity, String tag);
}
