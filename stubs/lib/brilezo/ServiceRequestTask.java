// Stand-in for the Zong carrier-billing SDK service request task (brilezo.ServiceRequestTask), which is not available.
package brilezo;

import android.os.Handler;

import java.util.HashMap;

/**
 * Never contacts the payment service (nothing is charged); it only hands the callback back to the
 * handler's thread.
 */
final class ServiceRequestTask implements Runnable {

	private final Handler handler;
	private final String url;
	private final HashMap params;
	private final Runnable callback;

	ServiceRequestTask(Handler handler, String url, HashMap params, Runnable callback) {
		this.handler = handler;
		this.url = url;
		this.params = params;
		this.callback = callback;
	}

	@Override
	public void run() {
		if (callback != null && handler != null) {
			handler.post(callback);
		}
	}
}
