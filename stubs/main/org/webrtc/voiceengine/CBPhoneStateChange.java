// Stand-in for org.webrtc.voiceengine.CBPhoneStateChange of the customised WebRTC build the MaxME SDK ships
// (no registry serves it): LooperThread's call-state callback.
package org.webrtc.voiceengine;

interface CBPhoneStateChange {
  void PhoneStateChange(int state);
}
