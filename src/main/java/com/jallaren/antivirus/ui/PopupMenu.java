package com.jallaren.antivirus.ui;

import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * A row of actions (icon above title) shown next to an anchor view. Animation style 3 grows the
 * popup from its centre; any other style uses the plain window animation.
 */
public class PopupMenu extends BasePopupWindow {
	private final ArrayList actionItems = new ArrayList();
	private int animStyle = 0;

	public PopupMenu(View anchor) {
		super(anchor);
	}

	public void addActionItem(ActionItem item) {
		actionItems.add(item);
	}

	public void setAnimStyle(int animStyle) {
		this.animStyle = animStyle;
	}

	@Override
	public void show() {
		LinearLayout track = new LinearLayout(anchorView.getContext());
		track.setOrientation(LinearLayout.HORIZONTAL);
		// The window's own background is transparent: the row keeps its titles readable over the list.
		track.setBackgroundColor(0xffeceff1);
		for (int i = 0; i < actionItems.size(); i++) {
			ActionItem item = (ActionItem) actionItems.get(i);
			TextView view = new TextView(anchorView.getContext());
			view.setText(item.getTitle());
			view.setGravity(Gravity.CENTER);
			view.setPadding(10, 10, 10, 10);
			view.setCompoundDrawablesWithIntrinsicBounds(null, item.getIcon(), null, null);
			view.setOnClickListener(item.getClickListener());
			view.setClickable(true);
			view.setFocusable(true);
			track.addView(view);
		}
		setContentView(track);
		super.show();
		popupWindow.setAnimationStyle(animStyle == 3 ? android.R.style.Animation_Dialog : android.R.style.Animation);
		popupWindow.showAsDropDown(anchorView);
	}
}
