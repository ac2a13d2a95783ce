package unnamed;

import com.braletor.box.http.HttpTask;
import com.braletor.box.request.ColumnRequest;
import com.braletor.box.ui.rslist.ResourceListActivity;
import com.braletor.box.util.ByteCodec;

public class ResourceLoadTask implements Runnable {

	final ResourceListActivity activity;

	private final HttpTask loader;

	private final ColumnRequest resource;

	public ResourceLoadTask(ResourceListActivity p, HttpTask l, ColumnRequest r) {
		activity = p;
		loader = l;
		resource = r;
	}

	@Override
	public void run() {
		// Post data must be set before start so the request carries the packed column request.
		loader.setPostData(ByteCodec.pack(resource.toBytes()));
		loader.start();

	}

}
