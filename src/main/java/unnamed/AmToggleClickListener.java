/*
 * Toggles the sliding drawer held by the test object's exchange view manager on each click: a
 * closed drawer is opened, and any other state closes it.
 */
package unnamed;

import android.view.View;

import com.braletor.box.AM_Test;

/**
 * 开关事件监听
 *
 */
public class AmToggleClickListener implements View.OnClickListener {

	/**
	 * 外部调用对象引用
	 */
	final AM_Test amTest;

	/**
	 * 构造方法
	 * @param am_Test
	 */
	public AmToggleClickListener(AM_Test am_Test) {
		amTest = am_Test;
	}

	@Override
	public void onClick(View v) {
		if (amTest.exchangeViewManager.slidingDrawer.isClosed()) {
			amTest.exchangeViewManager.slidingDrawer.open();
		} else {
			amTest.exchangeViewManager.slidingDrawer.close();
		}
	}

}
