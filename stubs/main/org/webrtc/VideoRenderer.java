// Stand-in for org.webrtc.VideoRenderer of the customised WebRTC build the MaxME SDK ships (no registry serves it):
// only the watermark text and the stretch types its callers use.
package org.webrtc;

public class VideoRenderer {
  /** Watermark text drawn over a renderer: position A/B, colour R/G, font size and text. */
  public static class TextInfo {
    public int A;
    public int B;
    public int R;
    public int G;
    public int FontSize;
    public String Text;
  }

  /** How a frame fills its view box. */
  public enum JViewboxStretch { Uniform, UniformToFill, Boxed }

  /** Stretch of a renderer: one stretch per orientation, or three each (landscape, portrait, square), and the canvas size. */
  public static class JavaStretchContext {
    public final boolean enable;
    public final JViewboxStretch[] stretches;
    public final int width;
    public final int height;

    public JavaStretchContext(boolean enable, JViewboxStretch horizontal, JViewboxStretch portrait, int width, int height) {
      this(enable, new JViewboxStretch[] {horizontal, portrait}, width, height);
    }

    public JavaStretchContext(boolean enable, JViewboxStretch h1, JViewboxStretch h2, JViewboxStretch h3,
        JViewboxStretch p1, JViewboxStretch p2, JViewboxStretch p3, JViewboxStretch s1, JViewboxStretch s2,
        int width, int height) {
      this(enable, new JViewboxStretch[] {h1, h2, h3, p1, p2, p3, s1, s2}, width, height);
    }

    private JavaStretchContext(boolean enable, JViewboxStretch[] stretches, int width, int height) {
      this.enable = enable;
      this.stretches = stretches;
      this.width = width;
      this.height = height;
    }
  }
}
