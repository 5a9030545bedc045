// Stand-in for org.webrtc.Logging of the customised WebRTC build the MaxME SDK ships (no registry serves it).
package org.webrtc;

import android.util.Log;

/** WebRTC's Java log front: lines go to the injected Loggable at or above its severity, else to android.util.Log. */
public class Logging {
  public enum Severity { LS_VERBOSE, LS_INFO, LS_WARNING, LS_ERROR, LS_NONE }

  private static Loggable loggable;
  private static Severity loggableSeverity = Severity.LS_NONE;

  public static synchronized void injectLoggable(Loggable injected, Severity severity) {
    loggable = injected;
    loggableSeverity = severity;
  }

  public static void log(Severity severity, String tag, String message) {
    Loggable target;
    synchronized (Logging.class) {
      target = loggable;
    }
    if (target != null) {
      if (severity.ordinal() >= loggableSeverity.ordinal()) {
        target.onLogMessage(message, severity, tag);
      }
      return;
    }
    switch (severity) {
      case LS_ERROR: Log.e(tag, message); break;
      case LS_WARNING: Log.w(tag, message); break;
      case LS_INFO: Log.i(tag, message); break;
      default: Log.d(tag, message);
    }
  }

  public static void d(String tag, String message) {
    log(Severity.LS_INFO, tag, message);
  }

  public static void v(String tag, String message) {
    log(Severity.LS_VERBOSE, tag, message);
  }

  public static void w(String tag, String message) {
    log(Severity.LS_WARNING, tag, message);
  }

  public static void e(String tag, String message) {
    log(Severity.LS_ERROR, tag, message);
  }
}
