/*
 * Drawer-close callback that puts the closed animation on the image button as its background,
 * stores the resulting drawable on the manager and starts it.
 */
package unnamed;

import android.graphics.drawable.AnimationDrawable;

import com.braletor.box.DrawerCloseListener;
import com.braletor.box.ExchangeViewManager;
import com.braletor.box.util.ResourceLookup;

/**
 * 广告条关闭监听类
 *
 */
public class ClosedAnimationStarter implements DrawerCloseListener {

	/**
	 * 外部对象引用
	 */
	final ExchangeViewManager manager;

	/**
	 * 构造方法
	 * @param exchangeViewManager
	 */
	public ClosedAnimationStarter(ExchangeViewManager exchangeViewManager) {
		manager = exchangeViewManager;
	}

	@Override
	public void onClosed() {
		// The animation resource is looked up by type and name at run time; the background it sets
		// must be an AnimationDrawable, or the cast below throws ClassCastException.
		int id = ResourceLookup.getResourceId(ExchangeViewManager.getContext(manager),
											  "anim", 
											  "plix_anim_image_closed");
		manager.imageButton.setBackgroundResource(id);
		// The drawable is stored on the manager so that OpenedAnimationLayouter and
		// ExchangeViewHandler can later check, stop or restart the same one.
		ExchangeViewManager.setAnimationDrawable(manager, (AnimationDrawable) manager.imageButton
								                           .getBackground());
		ExchangeViewManager.getAnimationDrawable(manager).start();
	}

}
