// Stand-in for org.webrtc.voiceengine.WebRtcAudioEffects of the customised WebRTC build the MaxME SDK ships
// (no registry serves it): the one member the project's voiceengine files call.
package org.webrtc.voiceengine;

import android.media.audiofx.NoiseSuppressor;

public class WebRtcAudioEffects {
  /** True when the platform offers a noise suppressor effect. */
  public static boolean canUseNoiseSuppressor() {
    return NoiseSuppressor.isAvailable();
  }
}
