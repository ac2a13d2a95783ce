package com.jallaren.antivirus;

import android.view.View;

/**
 * A tile of the tools grid: its title, its icon and the icon shown while it is pressed. Each
 * subclass opens its tool on click.
 */
abstract class ListItem implements View.OnClickListener {
	private final String name;
	private final int iconId;
	private final int pressedIconId;

	ListItem(String name, int iconId, int pressedIconId) {
		this.name = name;
		this.iconId = iconId;
		this.pressedIconId = pressedIconId;
	}

	public String getName() {
		return name;
	}

	public String getTitle() {
		return name;
	}

	public int getIconResource() {
		return iconId;
	}

	public int getIconId() {
		return iconId;
	}

	public int getPressedIconId() {
		return pressedIconId;
	}
}
