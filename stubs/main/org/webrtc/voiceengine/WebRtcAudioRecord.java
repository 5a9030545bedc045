// Stand-in for org.webrtc.voiceengine.WebRtcAudioRecord of the customised WebRTC build the MaxME SDK ships
// (no registry serves it): the recording state the project's voiceengine files read. The native audio
// module sets it; nothing records here.
package org.webrtc.voiceengine;

public class WebRtcAudioRecord {
  public static volatile boolean isRecording = false;
  public static volatile boolean startRecording = false;
  public static volatile int audioSessionId = 0;
}
