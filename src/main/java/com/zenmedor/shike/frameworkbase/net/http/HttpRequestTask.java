/*
 * Runs one HTTP request on whichever thread executes it. The manager builds the request,
 * HttpConnector sends it, and the manager processes the response before the listener receives it.
 * The listener gets setLoading(true) first and setLoading(false) last, unless a call throws. If no
 * response comes back, onResponse is skipped.
 */
package com.zenmedor.shike.frameworkbase.net.http;

import java.util.HashMap;

class HttpRequestTask implements Runnable {

	private final HttpListener listener;
	final BaseHttpRequest manager;
	private final int requestId;
	private final HashMap params;

	HttpRequestTask(BaseHttpRequest manager, HttpListener listener,
			int requestId, HashMap params) {
		this.manager = manager;
		this.listener = listener;
		this.requestId = requestId;
		this.params = params;
	}

	@Override
	public void run() {
		listener.setLoading(true);
		Request request = manager.buildRequest(requestId, params);
		Response resp = HttpConnector.send(request);
		if (resp != null) {
			// A missing code becomes Failed, which takes the default branch and sets the status
			// code to -1.
			if (resp.getResponseCode() == null) {
				resp.setResponseCode(Response.ResponseCode.Failed);
			}
			switch (resp.getResponseCode()) {
			case Succeed:
			case BadRequest:
			case UnAuthorized:
			case Forbidden:
			case NotFound:
			case Conflict:
			case InternalError:
			case TokenInvalid:
				manager.handleResponse(requestId, resp);
				Response.ResponseCode code = resp.getResponseCode();
				// Only Succeed and TokenInvalid get a payload from handleData; other handled codes
				// reach the listener with whatever payload the response already had.
				if (code == Response.ResponseCode.Succeed
						|| code == Response.ResponseCode.TokenInvalid) {
					com.zenmedor.shike.utils.log.Logger.debug("HttpManager", "handledata()");
					Object obj = manager.handleData(requestId, params, resp);
					resp.setPayload(obj);
				}
				break;
			default:
				resp.setStatusCode(-1);
				break;
			}
			listener.onResponse(requestId, resp);
		} else {
			com.zenmedor.shike.utils.log.Logger.debug("HttpManager", "response is null");
		}

		listener.setLoading(false);
	}

}
