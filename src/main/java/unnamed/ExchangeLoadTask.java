package unnamed;

import com.braletor.box.ExchangeViewManager;
import com.braletor.box.util.ByteCodec;

public class ExchangeLoadTask implements Runnable {

	final ExchangeViewManager manager;

	public ExchangeLoadTask(ExchangeViewManager exchangeViewManager) {
		manager = exchangeViewManager;
	}

	@Override
	public void run() {
		// Post data has to be set before start so the loader sends the helper's packed bytes.
		ExchangeViewManager.getLoader(manager)
				.setPostData(ByteCodec.pack(ExchangeViewManager.getHelper(manager).toBytes()));
		ExchangeViewManager.getLoader(manager).start();
	}

}
