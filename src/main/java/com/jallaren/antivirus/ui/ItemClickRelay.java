/*
 * Turns a list-item click into a click on that row's clickTarget, found through the ItemViewHolder
 * kept in the row view's tag. A row without such a tag fails the cast or throws on access.
 */
package com.jallaren.antivirus.ui;

import android.view.View;
import android.widget.AdapterView;

class ItemClickRelay implements AdapterView.OnItemClickListener {
	final ListSettingsDialog dialog;

	ItemClickRelay(ListSettingsDialog listSettingsDialog)
	{
		dialog = listSettingsDialog;
	}
	
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        ItemViewHolder holder = (ItemViewHolder) view.getTag();
        holder.clickTarget.performClick();
    }
}
