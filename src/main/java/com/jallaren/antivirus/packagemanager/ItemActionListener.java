/*
 * Callback for a row action, given the row position and a view from that row.
 */
package com.jallaren.antivirus.packagemanager;

import android.view.View;

public interface ItemActionListener {
	void onItemAction(int position, View detailView);
}
