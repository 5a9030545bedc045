// Stand-in for org.webrtc.voiceengine.WebRtcAudioUtils of the customised WebRTC build the MaxME SDK ships
// (no registry serves it): the members the project's voiceengine files call.
package org.webrtc.voiceengine;

import android.os.Build;
import org.webrtc.Logging;

public final class WebRtcAudioUtils {
  /** A device guid has at least this many ", "-separated fields (name, type, id, bluetooth, external). */
  public static final int minGuidListLength = 5;
  /** Fewer system output devices than this means the list can't be trusted. */
  public static final int minSystemAudioDevSize = 1;

  private static final int DEFAULT_SAMPLE_RATE_HZ = 16000;
  private static int defaultSampleRateHz = DEFAULT_SAMPLE_RATE_HZ;
  private static boolean isDefaultSampleRateOverridden = false;
  private static volatile boolean micStreamMute = false;
  private static volatile boolean speakerMute = false;

  public static synchronized void setDefaultSampleRateHz(int sampleRateHz) {
    isDefaultSampleRateOverridden = true;
    defaultSampleRateHz = sampleRateHz;
  }

  public static synchronized boolean isDefaultSampleRateOverridden() {
    return isDefaultSampleRateOverridden;
  }

  public static synchronized int getDefaultSampleRateHz() {
    return defaultSampleRateHz;
  }

  public static boolean getMicStreamMute() {
    return micStreamMute;
  }

  public static void setMicStreamMute(boolean mute) {
    micStreamMute = mute;
  }

  public static boolean getSpeakerMute() {
    return speakerMute;
  }

  public static void setSpeakerMute(boolean mute) {
    speakerMute = mute;
  }

  public static boolean runningOnJellyBeanMR1OrHigher() {
    return Build.VERSION.SDK_INT >= 17;
  }

  public static boolean runningOnLollipopOrHigher() {
    return Build.VERSION.SDK_INT >= 21;
  }

  public static boolean runningOnMarshmallowOrHigher() {
    return Build.VERSION.SDK_INT >= 23;
  }

  public static boolean runningOnEmulator() {
    return Build.HARDWARE.equals("goldfish") || Build.HARDWARE.equals("ranchu");
  }

  public static boolean deviceIsBlacklistedForOpenSLESUsage() {
    return false;
  }

  public static String getThreadInfo() {
    return "@[name=" + Thread.currentThread().getName() + ", id=" + Thread.currentThread().getId() + "]";
  }

  public static void logDeviceInfo(String tag) {
    Logging.d(tag, "Android SDK: " + Build.VERSION.SDK_INT + ", Release: " + Build.VERSION.RELEASE
        + ", Brand: " + Build.BRAND + ", Device: " + Build.DEVICE + ", Hardware: " + Build.HARDWARE
        + ", Manufacturer: " + Build.MANUFACTURER + ", Model: " + Build.MODEL + ", Product: " + Build.PRODUCT);
  }
}
