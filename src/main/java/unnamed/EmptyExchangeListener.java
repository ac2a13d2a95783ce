/*
 * Animation-state listener for the exchange bar whose start and end callbacks do nothing; it only
 * keeps a reference to the manager it was given.
 */
package unnamed;

import com.braletor.box.AnimationStateListener;
import com.braletor.box.ExchangeViewManager;

/**
 * 广告条动画状态转换监听方法
 *
 */
public class EmptyExchangeListener implements AnimationStateListener {

	/**
	 * 外部调用类的引用
	 */
	final ExchangeViewManager manager;

	/**
	 * 封装事件监听机制对应方法的构造器
	 * @param exchangeViewManager
	 */
	public EmptyExchangeListener(ExchangeViewManager exchangeViewManager) {
		manager = exchangeViewManager;
	}

	@Override
	public void onAnimationStarted() {

	}

	@Override
	public void onAnimationEnded() {

	}

}
