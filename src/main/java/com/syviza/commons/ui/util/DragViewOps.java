package com.syviza.commons.ui.util;

/**
 * The view a {@link Dragger} moves: its size and where it sits on screen.
 */
public interface DragViewOps {
	int getWidth();

	int getHeight();

	void getLocationOnScreen(int[] location);
}
