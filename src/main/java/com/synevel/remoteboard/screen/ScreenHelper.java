/*
 * Holds screen geometry in static fields and converts between a 1920 by 1080 design space and
 * actual board pixels. initScreen records the board size for both orientations,
 * onOrientationChanged later picks the matching pair, and setBoardSize can override it. initScale
 * derives a layout scale factor and keeps the display metrics that toDp and toPx read, so it must
 * run before those conversions.
 */
package com.synevel.remoteboard.screen;

import android.content.Context;
import android.graphics.Rect;
import android.util.DisplayMetrics;

import com.synevel.logger.Logger;
import com.synevel.remoteboard.callback.BoardChecks;

public class ScreenHelper {
    private static float boardWidth, boardHeight;
    private static float landscapeWidth, landscapeHeight, portraitWidth, portraitHeight;
    private static int screenMax, screenMin;

    private static float scaleFactor;
    private static float dpScale, textSize, textSizeInverse;

    private static DisplayMetrics displayMetrics;
    private static int offsetX,offsetY;

    public static void initScale(Context context) {
        displayMetrics = context.getResources().getDisplayMetrics();

        float multX = Math.max(displayMetrics.widthPixels, displayMetrics.heightPixels) / 1334F;
        float multY = Math.min(displayMetrics.widthPixels, displayMetrics.heightPixels) / 750F;
        // The scale is 1.5 times the smaller of long side over 1334 and short side over 750; on
        // 1920 by 1080 that is min(1.439, 1.44) × 1.5, about 2.16.
        scaleFactor = Math.min(multX, multY) * 1.5F;
        dpScale = scaleFactor / displayMetrics.density;
        textSize = dpScale * displayMetrics.scaledDensity;
        // Since scaledDensity cancels, this equals dpScale up to rounding.
        textSizeInverse = textSize / displayMetrics.scaledDensity;
    }

    public static void onOrientationChanged(Context context) {
        DisplayMetrics m = context.getResources().getDisplayMetrics();
        // Uses the portrait and landscape sizes stored by initScreen; before that call they are
        // zero.
        boolean isPortrait = m.widthPixels < m.heightPixels;
        Logger.warn("ScreenHelper","onOrientationChanged  isPortrait " + isPortrait + " sPortraitWidth " + portraitWidth + " sPortraitHeight " + portraitHeight);
        if (isPortrait) {

            boardWidth = portraitWidth;
            boardHeight = portraitHeight;

        } else {

            boardWidth = landscapeWidth;
            boardHeight = landscapeHeight;

        }
    }

    public static float toBoardY(float y) {
        // Scales a design y in 0..1080 to board pixels; toDesignY is its inverse.
        return boardHeight * y / 1080;
    }

    public static float toDp(float px) {
        // TC01 uses a fixed density of 1.67 instead of the display metrics, here and in toPx.
        return px / (BoardChecks.isTc01() ? 1.67F : displayMetrics.density);
    }

    public static float toDesignX(float devX) {
        return devX * 1920 / boardWidth;
    }


    public static float toDesignY(float devY) {
        return devY * 1080 / boardHeight;
    }

    public static int getScreenMax() {
        return screenMax;
    }

    /**
     * Zeroing portraitWidth lets the next initScreen call measure again.
     */
    public static void resetScreen() {
        portraitWidth = 0;
    }

    public static float getBoardWidth() {
        return boardWidth;
    }

    public static float getLandscapeHeight() {
        return landscapeHeight;
    }

    public static float getLandscapeWidth() {
        return landscapeWidth;
    }

    public static float getScaleFactor() {
        return scaleFactor;
    }

    public static void initScreen(Context context, boolean force) {
        // Measures only while portraitWidth is zero, that is on the first call or after
        // resetScreen.
        if (portraitWidth != 0)
            return;
        DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
        int width = displayMetrics.widthPixels;
        int height = displayMetrics.heightPixels;
        screenMax = Math.max(width, height);
        screenMin = Math.min(width, height);
        boolean screenPortrait = width < height;
        // Both orientations come from one reading: the short side is portrait width and landscape
        // height, the long side the other two, and the board takes the current orientation's pair.
        if (screenPortrait) {
            portraitWidth = landscapeHeight = width;
            landscapeWidth = portraitHeight = height;
            boardWidth = portraitWidth;
            boardHeight = portraitHeight;
        } else {
            landscapeWidth = portraitHeight = width;
            portraitWidth = landscapeHeight = height;
            boardWidth = landscapeWidth;
            boardHeight = landscapeHeight;
        }


        Logger.warn("ScreenHelper","init screen MarkView sLandscapeWidth:" + landscapeWidth + " sLandscapeHeight:" + landscapeHeight);
        Logger.warn("ScreenHelper","init screen MarkView sPortraitWidth:" + portraitWidth + " sPortraitHeight:" + portraitHeight);
        Logger.warn("ScreenHelper","init screen MarkView sBoardWidth:" + boardWidth + " sBoardHeight:" + boardHeight);

    }

    /**
     * With a 3840-pixel-wide board, toBoardX(960) gives 1920 and toDesignX(1920) gives 960.
     */
    public static float toBoardX(float x) {
        return boardWidth * x / 1920;
    }

    public static Rect getBoardRect() {
        // Board width and height are truncated to int when building the rectangle.
        return new Rect(offsetX,offsetY,(int)(offsetX+boardWidth),(int)(offsetY+boardHeight));
    }

    public static float toPx(float dpValue) {
        return dpValue * (BoardChecks.isTc01() ? 1.67F : displayMetrics.density);
    }

    public static float getBoardHeight() {
        return boardHeight;
    }

    /**
     * Overrides only the current board size; the next onOrientationChanged replaces it with the
     * stored pair for that orientation.
     */
    public static void setBoardSize(float sBoardWidth, float sBoardHeight) {
        ScreenHelper.boardWidth = sBoardWidth;
        ScreenHelper.boardHeight = sBoardHeight;
    }
}
