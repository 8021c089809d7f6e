/*
 * Callback contract for a request's final response and its loading-state changes.
 */
package com.zenmedor.shike.frameworkbase.net.http;

public interface HttpListener {
	public abstract void onResponse(int requestId, Response resp);
	public abstract void setLoading(boolean isLoading);	
}
