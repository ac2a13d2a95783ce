/*
 * Drawer-open callback that stops any running bar animation, starts the opened animation for the
 * device language on the image button, and then resizes the drawer to fit four list items.
 */
package unnamed;

import android.graphics.drawable.AnimationDrawable;
import android.view.View;
import android.widget.RelativeLayout;

import com.braletor.box.DrawerOpenListener;
import com.braletor.box.ExchangeViewManager;
import com.braletor.box.util.DeviceInfo;
import com.braletor.box.util.ResourceLookup;

/**
 * 广告条打开监听类
 *
 */
public class OpenedAnimationLayouter implements DrawerOpenListener {

	/**
	 * 外部对象引用
	 */
	final ExchangeViewManager manager;

	/**
	 * 构造方法
	 * @param exchangeViewManager
	 */
	public OpenedAnimationLayouter(ExchangeViewManager exchangeViewManager) {
		manager = exchangeViewManager;
	}

	@Override
	public void onOpened() {
		System.currentTimeMillis();
		// The stored drawable can be null if none has been set yet, so it is checked before
		// isRunning is called.
		if (ExchangeViewManager.getAnimationDrawable(manager) != null
				&& ExchangeViewManager.getAnimationDrawable(manager).isRunning()) {
			ExchangeViewManager.getAnimationDrawable(manager).stop();
		}
		ResourceLookup.getResourceId(ExchangeViewManager.getContext(manager),
									 "anim",
									 "plix_anim_image_opened");
		// English selects the en animation and Chinese the plain one; any other language also
		// falls back to the en animation.
		int id = DeviceInfo.isEnglish() ? ResourceLookup.getResourceId(ExchangeViewManager.getContext(manager),
																	   "anim", 
																	   "plix_anim_image_en_opened")
				: 
				DeviceInfo.isChinese() ? ResourceLookup.getResourceId(ExchangeViewManager.getContext(manager),
																	  "anim", 
																	  "plix_anim_image_opened")
						: ResourceLookup.getResourceId(ExchangeViewManager.getContext(manager),
														"anim", 
														"plix_anim_image_en_opened");
		manager.imageButton.setBackgroundResource(id);
		ExchangeViewManager.setAnimationDrawable(manager, (AnimationDrawable) manager.imageButton
								                           .getBackground());
		ExchangeViewManager.getAnimationDrawable(manager).start();
		// The shared adapter is attached on first open, because the item measured below is taken
		// from whatever adapter the list holds.
		if (ExchangeViewManager.getListView(manager).getAdapter() == null) {
			ExchangeViewManager.getListView(manager).setAdapter(ExchangeViewManager.adapter);
		}
		// Size the drawer to show four list items plus the bar and the button
		View listItem = ExchangeViewManager.getListView(manager).getAdapter()
				.getView(0, null, ExchangeViewManager.getListView(manager));
		// Measuring with 0 for both specs means UNSPECIFIED, so the item reports its natural
		// height.
		listItem.measure(0, 0);
		int itemHeight = listItem.getMeasuredHeight();
		// For example, items 60 px high, a 40 px bar and a 30 px button give 60*4 + 40 + 30 -
		// 60/15 = 240 + 40 + 30 - 4 = 306 px, with the last term in integer division.
		int height = itemHeight * 4 + manager.buttonBar.getHeight()
				+ manager.imageButton.getHeight() - (itemHeight / 15);
		RelativeLayout.LayoutParams p1 = (RelativeLayout.LayoutParams) manager.slidingDrawer.getLayoutParams();
		p1.height = height;
		manager.slidingDrawer.setLayoutParams(p1);
	}
}
