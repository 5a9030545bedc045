/*
 * Hit-tests a point against an element rectangle and its four corner zones, returning a resource
 * id for the part hit or 0, and builds a rectangle around a point; ImageEditView calls it on touch
 * down and move.
 */
package com.syviza.libeasinote.imageedit;

import android.graphics.RectF;

import com.syviza.libeasinote.R;

public class CropController {

	/**
	 * Hit-tests the point against the element and its corners; 0 when nothing is hit.
	 */
	public int hitTestHandle(float x, float y, RectF elementRect) {
		if (null == elementRect) {
			return 0;
		}
		RectF temp;
		// The body is tested first, so a point inside the element near a corner returns the body
		// id, not a corner id.
		if (elementRect.contains(x, y)) {
			return R.id.lib_edit_menu_color_0;
		}
		// 元素左上角
		temp = new RectF(elementRect.left - 10, elementRect.top - 10, elementRect.left + 10, elementRect.top + 10);
		// Each corner zone is a 20 by 20 square centered on the corner; with left 100 and top 50
		// the top-left zone spans x 90..110, y 40..60.
		if (temp.contains(x, y)) {
			return R.id.lib_edit_menu_clear_fill;
		}
		// 元素右上角
		temp = new RectF(elementRect.right - 10, elementRect.top - 10, elementRect.right + 10, elementRect.top + 10);
		if (temp.contains(x, y)) {
			return R.id.lib_edit_menu_pen_width_4;
		}
		// 元素左下角
		temp = new RectF(elementRect.left - 10, elementRect.bottom - 10, elementRect.left + 10, elementRect.bottom + 10);
		if (temp.contains(x, y)) {
			return R.id.lib_edit_menu_pen_width_2;
		}
		// 元素右下角
		temp = new RectF(elementRect.right - 10, elementRect.bottom - 10, elementRect.right + 10, elementRect.bottom + 10);
		if (temp.contains(x, y)) {
			return R.id.lib_edit_menu_pen_width_1;
		}
		return 0;
	}

	public boolean applyDrag(float x, float y, float currentX, float currentY, RectF imageRect) {

		return true;
	}

	public RectF mapRect(float currentX, float currentY, float x, float y) {

		// Example: center (100, 100) with x 20 and y 10 gives left 80, top 90, right 120, bottom
		// 110.
		return new RectF(currentX - x, currentY - y, currentX + x, currentY + y);
	}

	public void setBounds(RectF rectF) {
		
	}

	public void setDragMode(int idLibEditMenuRoot) {
		
	}

	public boolean isModeSupported(int i) {
		return false;
	}

	public void setLocked(boolean b) {
		
	}

}
