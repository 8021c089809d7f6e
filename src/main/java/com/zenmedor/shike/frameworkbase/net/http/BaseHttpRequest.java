package com.zenmedor.shike.frameworkbase.net.http;

import com.zenmedor.shike.frameworkbase.net.http.Request.RequestMethod;

import java.util.HashMap;
import java.util.Map;

/**
 * Base of the raw HTTP requests: a subclass says how each command group builds its URL, method
 * and body and how its reply is parsed; request() runs it off the calling thread.
 */
public abstract class BaseHttpRequest {

	/**
	 * Sends the request of the command group; the listener gets the response on a worker thread,
	 * or on the calling thread when sync is true.
	 */
	public void request(int cmdGroup, HashMap<String, Object> params, boolean sync,
			HttpListener listener) {
		HttpRequestTask task = new HttpRequestTask(this, listener, cmdGroup, params);
		if (sync) {
			task.run();
		} else {
			new Thread(task, "http-" + cmdGroup).start();
		}
	}

	Request buildRequest(int cmdGroup, HashMap params) {
		Request request = new Request();
		request.setUrl(buildUrl(cmdGroup, params));
		request.setMethod(getRequestMethod(cmdGroup));
		request.setBody(buildPostBody(cmdGroup, params));
		request.setReturnBytes(true);
		return request;
	}

	void handleResponse(int cmdGroup, Response response) {
	}

	Object handleData(int cmdGroup, HashMap params, Response response) {
		return parseResponse(cmdGroup, params, response);
	}

	protected abstract String buildUrl(int cmdGroup, Map<String, Object> requestParams);

	protected abstract RequestMethod getRequestMethod(int cmdGroup);

	protected abstract String buildPostBody(int cmdGroup, Map<String, Object> requestParams);

	protected abstract Object parseResponse(int cmdGroup, Map<String, Object> requestParams,
			Response response);

	protected abstract boolean isCacheable(int cmdGroup);
}
