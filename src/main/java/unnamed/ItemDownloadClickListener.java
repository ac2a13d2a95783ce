/*
 * Click listener for one item's download control: in simple mode it starts a MarketLaunchThread
 * for the item at its fixed position.
 */
package unnamed;

import android.content.Context;
import android.view.View;

import com.braletor.box.device.MessageInfo;
import com.braletor.box.ui.AppListAdapter;

/**
 * 广告项事件监听内部类
 *
 */
public class ItemDownloadClickListener implements View.OnClickListener {

	/**
	 * 外部调用对象引用
	 */
	final AppListAdapter adapter;

	/**
	 * 广告项位置
	 */
	private final int position;

	/**
	 * 事件监听器构造方法
	 * @param appListAdapter
	 * @param position
	 */
	public ItemDownloadClickListener(AppListAdapter appListAdapter, int position) {
		adapter = appListAdapter;
		this.position = position;
	}

	@Override
	public void onClick(View v) {
		MessageInfo item = (MessageInfo) adapter.getItem(position);
		// Outside simple mode a click does nothing beyond fetching the item. The clicked view's
		// context is passed on so the thread can start activities.
		if (adapter.simpleMode) {
			Context context = v.getContext();
			new MarketLaunchThread(this, context, item).start();
		}
	}

}
