package com.braletor.box;

/**
 * Told when a Plix_SlidingDraw has closed.
 */
public interface DrawerCloseListener {
	void onClosed();
}
