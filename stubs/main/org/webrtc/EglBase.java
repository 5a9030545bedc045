// Stand-in for org.webrtc.EglBase of the customised WebRTC build the MaxME SDK ships (no registry serves it).
package org.webrtc;

/** An EGL base with no GL behind it: each base has a context that remembers the context it shares with. */
public class EglBase {
  public static class Context {
    private final Context sharedContext;

    Context(Context sharedContext) {
      this.sharedContext = sharedContext;
    }
  }

  private final Context eglBaseContext;

  private EglBase(Context sharedContext) {
    eglBaseContext = new Context(sharedContext);
  }

  public static EglBase create() {
    return new EglBase(null);
  }

  public static EglBase create(Context sharedContext) {
    return new EglBase(sharedContext);
  }

  public Context getEglBaseContext() {
    return eglBaseContext;
  }
}
