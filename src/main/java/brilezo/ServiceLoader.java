/*
 * Sends service requests on an executor, either to the resolver's initial URL or to the URL named
 * by the latest entry of an earlier response. Those follow-up requests carry the entry's event id
 * and the caller's values for the parameters that entry enables. Each submission wraps the URL,
 * parameters, callback and shared Handler in a ServiceRequestTask and stores its Future as
 * pendingTask. Only the newest Future is kept, so cancel affects just that one.
 */
package brilezo;

import android.os.Handler;

import com.telnerix.android.engine.logging.Logger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Future;

public class ServiceLoader {
	private static final String TAG = ServiceLoader.class.getSimpleName();

	private final ExecutorService executor;
	private Future pendingTask = null;

	private UrlResolver urlResolver;
	private Handler handler;

	public ServiceLoader(ExecutorService executor, UrlResolver res, Handler h) {
		this.executor = executor;
		urlResolver = res;
		handler = h;
	}

	private void submitTask(String url, HashMap params, Runnable callback) {

		ServiceRequestTask task = new ServiceRequestTask(handler, url, params, callback);

		Logger.debug(TAG, "Service Loader Created for URL", url);

		try {
			// A shut-down executor gets nothing: the task is dropped with a log line and
			// pendingTask keeps its old value.
			if (!executor.isShutdown()) {
				Logger.debug(TAG, "Pool Running");
				pendingTask = executor.submit(task);
				Logger.debug(TAG, "Loader Executed");
			} else {
				Logger.debug(TAG, "Pool Shutdown");
			}
		} catch (Exception e) {
			Logger.error(TAG, "ZongExchange.process", e);
		}
	}

	private void prepareRequest(ResponseHolder holder, HashMap incomingParams, Runnable callback) {
		// general variables
		ResponseEntry latestResponse = holder.getLatestEntry();
		String responseUrl = latestResponse.getUrl().trim();

		// construct call
		String serviceUrl = urlResolver.resolve(responseUrl);

		// request params
		HashMap<String, String> params = new HashMap<String, String>();

		if (latestResponse.getEventId() != null) {
			params.put("_eventId", latestResponse.getEventId());
		}

		// fill in params defined by service
		ArrayList<RequestParam> serviceParams = latestResponse.getParams();
		// A parameter is sent only if the entry lists it, it is enabled and the caller supplied
		// it. For example, entry params a (enabled) and b (disabled) with incoming a=1, b=2, c=3
		// send a=1 plus _eventId.
		if (serviceParams != null && incomingParams != null) {
			for (RequestParam param : serviceParams) {
				final String key = param.getName();

				if (param.isEnabled() && incomingParams.get(key) != null) {
					Logger.debug(TAG, "Request Params", key, (String) incomingParams.get(key));

					params.put(key, (String) incomingParams.get(key));
				}
			}
		}

		Logger.debug(TAG, "Request Params", params.toString());

		submitTask(serviceUrl, params, callback);
	}

	public final void cancel() {
		if (pendingTask != null) {
			pendingTask.cancel(true);
		}
		pendingTask = null;
	}

	public final void load(HashMap params) {
		final String initialServiceUrl = urlResolver.getInitialUrl();

		submitTask(initialServiceUrl, params, null);
	}

	/**
	 * Incoming params are null here, so only _eventId, when present, is sent.
	 */
	public final void load(ResponseHolder holder, Runnable callback) {
		prepareRequest(holder, null, callback);
	}

	public final void load(ResponseHolder holder, HashMap params) {
		prepareRequest(holder, params, null);
	}
}
