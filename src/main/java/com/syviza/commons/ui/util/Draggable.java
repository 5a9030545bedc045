package com.syviza.commons.ui.util;

import android.view.MotionEvent;

/**
 * Something that turns touch events into drags and reports them to an {@link OnDragListener}.
 */
public interface Draggable {
	boolean onTouchEvent(MotionEvent event);

	void setOnDragListener(OnDragListener listener);

	interface OnDragListener {
		void onDragBegin();

		void onDrag(float deltaX, float deltaY);

		void onDragEnd();
	}
}
