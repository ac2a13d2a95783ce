package com.braletor.box;

/**
 * Told when a Plix_SlidingDraw has opened.
 */
public interface DrawerOpenListener {
	void onOpened();
}
