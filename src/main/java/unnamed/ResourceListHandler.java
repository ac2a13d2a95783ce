package unnamed;

import android.os.Handler;
import android.os.Message;

import com.braletor.box.device.MessageInfo;
import com.braletor.box.ui.rslist.ResourceListActivity;

/**
 * 资源列表线程处理类
 *
 */
public class ResourceListHandler extends Handler {

	/**
	 * 外部对象引用
	 */
	final ResourceListActivity activity;

	/**
	 * 封装资源列表线程句柄的构造方法
	 * @param resourceListActivity
	 */
	public ResourceListHandler(ResourceListActivity resourceListActivity) {
		activity = resourceListActivity;
	}

	/**
	 * 事件处理
	 */
	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case 1:
			// The reply has arrived: the loading dialog goes and the list is redrawn as for 0.
			activity.removeDialog(0);
		case 0:
			ResourceListActivity.getAdapter(activity).notifyDataSetChanged();
			break;
		case 4:
			// The reply's items replace the list; items already installed are given rank 3.
			activity.resourceItems.clear();
			for (MessageInfo item : (MessageInfo[]) msg.obj) {
				activity.resourceItems.add(item);
				if (ResourceListActivity.getAdapter(activity).isInstalled(item.getUrl())) {
					item.setRank(3);
				}
			}
			ResourceListActivity.getAdapter(activity).notifyDataSetChanged();
			break;
		case 3:
			// There is no break here, but control falls through only into the default, which does
			// nothing.
			ResourceListActivity.getListView(activity).removeFooterView(ResourceListActivity.getEmptyView(activity));
		default:
			break;
		}
	}

}
