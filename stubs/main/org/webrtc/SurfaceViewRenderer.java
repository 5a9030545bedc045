// Stand-in for org.webrtc.SurfaceViewRenderer of the customised WebRTC build the MaxME SDK ships (no registry
// serves it): a plain SurfaceView that keeps what it is told (EGL context, clear colour, stretch, watermarks).
package org.webrtc;

import android.content.Context;
import android.util.AttributeSet;
import android.view.SurfaceView;
import java.util.HashMap;
import java.util.Map;

public class SurfaceViewRenderer extends SurfaceView {
  private EglBase.Context sharedContext;
  private RendererCommon.RendererEvents rendererEvents;
  private float[] clearColor = {0f, 0f, 0f, 0f};
  private VideoRenderer.JavaStretchContext stretch;
  private final Map<Integer, VideoRenderer.TextInfo> watermarks = new HashMap<>();

  public SurfaceViewRenderer(Context context) {
    super(context);
  }

  public SurfaceViewRenderer(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  public void init(EglBase.Context sharedContext, RendererCommon.RendererEvents rendererEvents) {
    this.sharedContext = sharedContext;
    this.rendererEvents = rendererEvents;
  }

  public void release() {
    sharedContext = null;
    rendererEvents = null;
    watermarks.clear();
  }

  public void setSurfaceClearColor(float r, float g, float b, float a) {
    clearColor = new float[] {r, g, b, a};
  }

  public void setStretch(VideoRenderer.JavaStretchContext stretch) {
    this.stretch = stretch;
  }

  public void addWatermark(int index, VideoRenderer.TextInfo textInfo) {
    watermarks.put(index, textInfo);
  }

  public void closeWatermark(int index) {
    watermarks.remove(index);
  }
}
