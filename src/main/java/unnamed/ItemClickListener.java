/*
 * Click listener bound to one list position that launches the app named by that item's url through
 * PackageUtils, using the adapter's context.
 */
package unnamed;

import android.view.View;

import com.braletor.box.device.MessageInfo;
import com.braletor.box.ui.AppListAdapter;
import com.braletor.box.ui.PackageUtils;

/**
 * 广告列表事件监听内部类
 *
 */
public class ItemClickListener implements View.OnClickListener {

	/**
	 * 外部对象引用
	 */
	final AppListAdapter adapter;

	/**
	 * 广告项位置
	 */
	private final int position;

	/**
	 * 构造方法
	 * @param appListAdapter
	 * @param position
	 */
	public ItemClickListener(AppListAdapter appListAdapter, int position) {
		adapter = appListAdapter;
		this.position = position;
	}

	@Override
	public void onClick(View v) {
		MessageInfo item = (MessageInfo) adapter.getItem(position);
		// When the item has no url, its state is updated first; the launch call below still runs
		// afterwards with that null url.
		if (item.getUrl() == null) {
			AppListAdapter.updateState(adapter.context, item);
		}
		PackageUtils.launchApp(item.getUrl(), adapter.context);
	}

}
