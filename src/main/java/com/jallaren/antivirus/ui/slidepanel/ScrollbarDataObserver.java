/*
 * Keeps the scrollbar's selection in step with its adapter. On a data change it looks for the
 * adapter item equal to the child at the current position, records that index as selected, and
 * rebuilds the children.
 */
package com.jallaren.antivirus.ui.slidepanel;

import android.database.DataSetObserver;
import android.view.View;

class ScrollbarDataObserver extends DataSetObserver {

	final SlidePanelScrollbar scrollbar;
	
	ScrollbarDataObserver(SlidePanelScrollbar scrollbar)
	{
		this.scrollbar = scrollbar;
	}
	
	public void onChanged() 
	{
		View v = scrollbar.getChildAt(scrollbar.currentPosition);
		if (v != null)
		{
			for (int i = 0; i<scrollbar.adapter.getCount(); ++i)
			{
				if (v.equals(scrollbar.adapter.getItem(i)))
				{
					scrollbar.selectedPosition = i;
					break;
				}
			}
		}
		// Runs even without a match, reusing the previous selectedPosition.
		scrollbar.setupChildren(scrollbar.selectedPosition);
	}

	public void onInvalidated() 
	{
		
	}
	
}
