// Stand-in for org.webrtc.ContextUtils of the customised WebRTC build the MaxME SDK ships (no registry serves it).
package org.webrtc;

import android.content.Context;

/** Holds the application context the engine was started with (set when the native engine initialises). */
public class ContextUtils {
  private static Context applicationContext;

  public static void initialize(Context context) {
    applicationContext = context.getApplicationContext();
  }

  public static Context getApplicationContext() {
    return applicationContext;
  }
}
