// Stand-in for org.webrtc.RendererCommon of the customised WebRTC build the MaxME SDK ships (no registry serves it).
package org.webrtc;

public class RendererCommon {
  /** Callbacks of a renderer: first frame and frame size. */
  public interface RendererEvents {
    void onFirstFrameRendered();

    void onFrameResolutionChanged(int videoWidth, int videoHeight, int rotation);
  }
}
