/*
 * Click listener that toggles a Plix_SlidingDraw between its opened and closed states.
 */
package unnamed;

import android.view.View;

import com.braletor.box.Plix_SlidingDraw;

/**
 * 广告墙事件监听类
 *
 */
public class SlidingDrawClickListener implements View.OnClickListener {

	/**
	 * 外部调用对象引用
	 */
	final Plix_SlidingDraw drawer;

	private SlidingDrawClickListener(Plix_SlidingDraw plix_SlidingDraw) {
		drawer = plix_SlidingDraw;
	}

	/**
	 * 事件监听器的委托构造方法
	 * @param plix_SlidingDraw
	 * @param n
	 */
	public SlidingDrawClickListener(Plix_SlidingDraw plix_SlidingDraw, SlidingDrawClickListener n) {
		// The second argument is ignored; this constructor only delegates to the private one.
		this(plix_SlidingDraw);
	}

	@Override
	public void onClick(View arg0) {
		// Clicks that arrive during an animation are dropped, so a toggle never starts in the
		// middle of one.
		if (!Plix_SlidingDraw.isAnimating(drawer)) {
			if (Plix_SlidingDraw.isOpened(drawer)) {
				drawer.close();
			} else {
				drawer.open();
			}
		}
	}

}
