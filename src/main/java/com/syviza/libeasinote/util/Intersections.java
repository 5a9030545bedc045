package com.syviza.libeasinote.util;

import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.RectF;

public class Intersections {

  /**
     * whether two line segments intersects
     */

  public static boolean segmentsIntersect (
      int ax1, int ay1, int ax2, int ay2,
      int bx1, int by1, int bx2, int by2)
  {

    //intersect the two lines, then check that the point lies on both segments with a tolerance of one pixel
    int dx1 = ax1 - ax2;
    int dy1 = ay1 - ay2;
    int dx2 = bx1 - bx2;
    int dy2 = by1 - by2;

    // Parallel and collinear lines give zero and count as not intersecting, even when the segments
    // overlap.
    long denominator = dx1 * dy2 - dy1 * dx2;
    if (denominator == 0) {
      // No intersection
      return false;
    }

    long s1x = ax1 * ay2 - ay1 * ax2;
    long s2x = bx1 * by2 - by1 * bx2;

    // Integer division truncates, hence the 1 px tolerance below. For (0,0)-(10,10) and
    // (0,10)-(10,0), the denominator is -200 and px is -1000/-200 = 5.
    int px = (int) ((s1x * dx2 - s2x * dx1) / denominator);
    if (px + 1 < Math.min(ax1, ax2) || px - 1 > Math.max(ax1, ax2) || px + 1 < Math.min(bx1, bx2) || px - 1 > Math.max(bx1, bx2)) {
      // No intersection
      return false;
    }

    int py = (int) ((s1x * dy2 - s2x * dy1) / denominator);
    if (py + 1 < Math.min(ay1, ay2) || py - 1 > Math.max(ay1, ay2) || py + 1 < Math.min(by1, by2) || py - 1 > Math.max(by1, by2)) {
      // No intersection
      return false;
    }

    return true;
  }

  /**
   * whether a RECT is in viewable area or not
   */

  public static boolean isRectInView(Rect r, Matrix matrix) {

    // A NaN or infinite matrix would make mapRect produce meaningless bounds, so the rect is
    // rejected first.
    if(!isFiniteMatrix(matrix)){

      return false;
    }

    RectF scaledRect = new RectF(r);
    matrix.mapRect(scaledRect);

    if(!isFiniteRect(scaledRect)){
      return false;
    }
    // Content within 50 px of a screen edge counts as out of view.
    float ignorablePadding = 50;
    // A rect reaching more than one screen size past any edge is rejected even if part of it is
    // visible. At 1920×1080 that means left below -1920.
    if (scaledRect.left < BoardConfig.NEGATIVE_WIDTH
        || scaledRect.top < BoardConfig.NEGATIVE_HEIGHT
        || scaledRect.right > BoardConfig.DOUBLE_WIDTH
        || scaledRect.bottom > BoardConfig.DOUBLE_HEIGHT) {
      // The element's bounds are far exceeding the available view area, don't
      // draw it
      return false;
    } else if (scaledRect.right < ignorablePadding || scaledRect.bottom < ignorablePadding
        || scaledRect.left + ignorablePadding > ScreenMetrics.screenWidth
        || scaledRect.top + ignorablePadding > ScreenMetrics.screenHeight) {
      // The element is not in the viewable area, don't draw it
      return false;
    }

    return true;
  }

  public static boolean  isFiniteMatrix(Matrix matrix){
    float[] values = new float[9];
    matrix.getValues(values);

    for (float value:values){
      if(Float.isInfinite(value) || Float.isNaN(value)){
        return false;
      }

    }
    return true;
  }
  public static boolean isFiniteRect(RectF scaledRect) {

    return    !Float.isNaN(scaledRect.left)
            &&!Float.isNaN(scaledRect.top)
            &&!Float.isNaN(scaledRect.right)
            &&!Float.isNaN(scaledRect.bottom)
            &&!Float.isInfinite(scaledRect.bottom)
            &&!Float.isInfinite(scaledRect.left)
            &&!Float.isInfinite(scaledRect.right)
            &&!Float.isInfinite(scaledRect.top);
  }

  /**
   * The test is strict, so a point lying on the line is never on the same side.
   */
  public static boolean isSameSide(float sLx, float sLy, float eLx, float eLy, float sPx, float sPy, float ePx, float ePy) { //judge the two points are same side
    return cross(sLx, sLy, eLx, eLy, sPx, sPy) * cross(sLx, sLy, eLx, eLy, ePx, ePy) > 0;
  }

  private static float cross(float sLx, float sLy, float eLx, float eLy, float sPx, float sPy) {
    return (eLx - sLx) * (sPy - sLy) - (eLy - sLy) * (sPx - sLx);//cross product of the vectors (sL--eL) and (sL--sP)
  }
}
