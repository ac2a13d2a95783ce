/*
 * Handler that runs the drawer's doAnimation step each time message code 1000 arrives; every other
 * code is ignored.
 */
package unnamed;

import android.os.Handler;
import android.os.Message;

import com.braletor.box.Plix_SlidingDraw;

public class SlidingDrawHandler extends Handler {

	/**
	 * 外部对象引用
	 */
	final Plix_SlidingDraw drawer;

	/**
	 * 句柄的委托构造方法
	 * @param plix_SlidingDraw
	 * @param h
	 */
	public SlidingDrawHandler(Plix_SlidingDraw plix_SlidingDraw, SlidingDrawHandler h) {
		// The second argument is unused; construction only delegates to the private constructor.
		this(plix_SlidingDraw);
	}

	private SlidingDrawHandler(Plix_SlidingDraw plix_SlidingDraw) {
		drawer = plix_SlidingDraw;
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case 1000:
			Plix_SlidingDraw.doAnimation(this.drawer);
			break;

		default:
			break;
		}
	}
}
