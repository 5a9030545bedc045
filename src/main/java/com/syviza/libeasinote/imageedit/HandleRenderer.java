/*
 * Static helpers that draw square handle drawables on a canvas around or inside a rectangle, and
 * shade the band between two nested rectangles. The band is painted as four strips around inner in
 * a pinwheel: top from outer.left to inner.right, right from outer.top to inner.bottom, bottom
 * from inner.left to outer.right, left from inner.top to outer.bottom. This way the strips never
 * overlap. ImageEditView uses these helpers for transform handles, crop handles, the crop border
 * and the mask outside the image.
 */
package com.syviza.libeasinote.imageedit;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;

public class HandleRenderer {
	/**
	 * 绘制单个touch点
	 */
	private static void drawHandle(Canvas canvas, Drawable d, int side, float x, float y) {
		// Centers a side by side square on (x, y); the int cast truncates x and y, and side / 2 is
		// integer division. Example: side 20 at (100.7, 50) gives bounds 90, 40, 110, 60.
		int left = (int) (x) - (side / 2);
		int top = (int) (y) - (side / 2);
		d.setBounds(left, top, left + side, top + side);
		d.draw(canvas);
	}

	/**
	 * 绘制外边框
	 * 
	 * @param side
	 *            组件的大小
	 */
	public static void drawOuterHandles(Canvas canvas, Drawable[] d, int side, RectF rect) {
		// Needs eight drawables ordered top-left, top-middle, top-right, left-middle,
		// right-middle, bottom-left, bottom-middle, bottom-right; with fewer nothing is drawn.
		if (d.length < 8)
			return;
		drawHandle(canvas, d[0], side, rect.left, rect.top);
		drawHandle(canvas, d[1], side, rect.centerX(), rect.top);
		drawHandle(canvas, d[2], side, rect.right, rect.top);
		// The middle handles on the left, right and bottom edges sit 2 or 3 px outward from the
		// edge, unlike the corners.
		drawHandle(canvas, d[3], side, rect.left - 2, rect.centerY());
		drawHandle(canvas, d[4], side, rect.right + 2, rect.centerY());
		drawHandle(canvas, d[5], side, rect.left, rect.bottom);
		drawHandle(canvas, d[6], side, rect.centerX(), rect.bottom + 3);
		drawHandle(canvas, d[7], side, rect.right, rect.bottom);
	}

	/**
	 * 绘制内边框
	 */
	public static void drawInnerHandles(Canvas canvas, Drawable[] d, int side, RectF rect) {
		// Same eight-drawable order and length check as drawOuterHandles.
		if (d.length < 8)
			return;
		// Corners move inward by side / 2 - 5 on each axis so most of the handle lies inside the
		// rect; with side 20 a corner handle centers 5 px in from each edge.
		drawHandle(canvas, d[0], side, rect.left + side / 2 - 5, rect.top + side / 2 - 5);
		drawHandle(canvas, d[1], side, rect.centerX(), rect.top + side / 2 - 5);
		drawHandle(canvas, d[2], side, rect.right - side / 2 + 5, rect.top + side / 2 - 5);
		drawHandle(canvas, d[3], side, rect.left + side / 2 - 5, rect.centerY());
		drawHandle(canvas, d[4], side, rect.right - side / 2 + 5, rect.centerY());
		drawHandle(canvas, d[5], side, rect.left + side / 2 - 5, rect.bottom - side / 2 + 5);
		drawHandle(canvas, d[6], side, rect.centerX(), rect.bottom - side / 2 + 5);
		drawHandle(canvas, d[7], side, rect.right - side / 2 + 5, rect.bottom - side / 2 + 5);
	}

	/**
	 * 绘制外边框线 (颜色)
	 * 
	 * @param paint
	 *            画笔
	 */
	public static void drawOutsideRegion(Canvas canvas, Paint paint, RectF inner, RectF outer) {
		/*
		 * region = outer \ inner (top, right, bottom, left)
		 */
		// top
		canvas.drawRect(outer.left, outer.top, inner.right, inner.top, paint);
		// right
		canvas.drawRect(inner.right, outer.top, outer.right, inner.bottom, paint);
		// bottom
		canvas.drawRect(inner.left, inner.bottom, outer.right, outer.bottom, paint);
		// left
		canvas.drawRect(outer.left, inner.top, inner.left, outer.bottom, paint);

	}
}
