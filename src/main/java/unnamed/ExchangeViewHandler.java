/*
 * Handler that applies exchange bar changes by message code: 0 attaches the shared adapter and
 * refreshes it, 2 shows the image button with its closed animation and reloads installed packages,
 * and 3 animates the drawer closed.
 */
package unnamed;

import android.graphics.drawable.AnimationDrawable;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.braletor.box.ExchangeViewManager;
import com.braletor.box.util.ResourceLookup;

/**
 * 广告条界面事件处理类
 */
public class ExchangeViewHandler extends Handler {

	/**
	 * 外部对象引用,以改变其状态
	 */
	final ExchangeViewManager manager;

	/**
	 * 事件处理类的构造方法
	 * @param exchangeViewManager
	 */
	public ExchangeViewHandler(ExchangeViewManager exchangeViewManager) {
		manager = exchangeViewManager;
	}

	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		switch (msg.what) {
		case 0:
			// Code 0 sets the adapter before reloading installed packages, then notifies it so the
			// list redraws with the new package state.
			ExchangeViewManager.getListView(manager).setAdapter(ExchangeViewManager.adapter);
			ExchangeViewManager.adapter.loadInstalledPackages(ExchangeViewManager.getContext(manager));
			ExchangeViewManager.adapter.notifyDataSetChanged();
			break;
		case 3:
			manager.slidingDrawer.animateClose();
			break;
		// Code 2 sets a new background each time, so a new drawable is stored on the manager; it
		// is started only if it is not already running.
		case 2:
		{
			manager.imageButton.setVisibility(View.VISIBLE);
			int id = ResourceLookup.getResourceId(ExchangeViewManager.getContext(manager),
												  "anim", 
												  "plix_anim_image_closed");
			manager.imageButton.setBackgroundResource(id);
			ExchangeViewManager
					.setAnimationDrawable(manager, (AnimationDrawable) manager.imageButton
							.getBackground());
			if (!ExchangeViewManager.getAnimationDrawable(manager).isRunning()) {
				ExchangeViewManager.getAnimationDrawable(manager).start();
			}
			ExchangeViewManager.adapter.loadInstalledPackages(ExchangeViewManager.getContext(manager));
			ExchangeViewManager.getListView(manager).setAdapter(ExchangeViewManager.adapter);
		}
			break;
		// Any other code is ignored.
		default:
			break;
		}

	}
}
