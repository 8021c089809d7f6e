/*
 * Describes one HTTP call for HttpConnector, which reads it but never changes it. A new Request
 * starts as a GET with XML content type, no body and both flags off; callers set the URL, body,
 * headers and flags before calling send.
 */
package com.zenmedor.shike.frameworkbase.net.http;

import com.zenmedor.shike.utils.StringUtil;

import java.util.List;

import org.apache.http.NameValuePair;

public class Request {
    public enum RequestMethod {
        GET, POST, PUT, DELETE
    }

    public enum ContentType {
        XML, JSON
    }

    private ContentType contentType;
    private RequestMethod method = RequestMethod.GET;
    /**
     * Sent by HttpConnector as request headers, not as query or body parameters.
     */
    private List<NameValuePair> params;
    private String url;
    private String body;
    /**
     * When true, the raw reply bytes are kept in Response as well as the decoded text.
     */
    private boolean returnBytes;
    /**
     * Turns on gzip for both the request body and the reply being asked for.
     */
    private boolean gzip;
    
    public Request(){
        contentType = ContentType.XML;
    }

    public RequestMethod getMethod() {
        return method;
    }

    public void setMethod(RequestMethod method) {
        this.method = method;
    }

    public ContentType getContentType() {
        return contentType;
    }

    public void setContentType(ContentType contentType) {
        this.contentType = contentType;
    }

    public List<NameValuePair> getParams() {
        return params;
    }

    public void setParams(List<NameValuePair> params) {
        this.params = params;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        // The URL is passed through StringUtil.removeDoubleSlashes before it is stored, so getUrl
        // may differ from the string given here.
        this.url = StringUtil.removeDoubleSlashes(url);
    }

    public boolean isReturnBytes() {
        return returnBytes;
    }

    public void setReturnBytes(boolean returnBytes) {
        this.returnBytes = returnBytes;
    }

    public String getBody() {
        return body;
    }
    
    public void setBody(String body){
    	this.body = body;
    }

	public void setGzip(boolean gzip) {
		this.gzip = gzip;
	}
	
	public boolean isGzip(){
		return this.gzip;
	}
}
