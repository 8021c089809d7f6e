/*
 * Holds the result of HttpConnector.send: a ResponseCode category, the reply as text and, when
 * asked for, its raw bytes, with the Request it answers attached.
 */
package com.zenmedor.shike.frameworkbase.net.http;

public class Response {
    public enum ResponseCode {
        Succeed, Timeout, NetworkError, AuthError, ParamError, Failed,
        BadRequest, UnAuthorized, Forbidden, NotFound, Conflict, InternalError, TokenInvalid
    }

    private ResponseCode responseCode;
    /**
     * Set only through setStatusCode; HttpConnector does not fill it, and it appears only in
     * toString.
     */
    private int statusCode;
    private Request request;
    private String body;
    private byte[] bytes;

    public ResponseCode getResponseCode() {
        return responseCode;
    }

    public void setResponseCode(ResponseCode responseCode) {
        this.responseCode = responseCode;
    }

    public void setRequest(Request request) {
        this.request = request;
    }

    public String getBody() {
        return body;
    }

    public void setBody(String body) {
        this.body = body;
    }

    public byte[] getBytes() {
        return bytes;
    }

    public void setBytes(byte[] bytes) {
        this.bytes = bytes;
    }

    /**
     * 网络回调的数据临时解析的实例存放
     */
    private Object payload;
    /**
     * Like statusCode, this is set only through its setter and read only by toString.
     */
    private String message;

    public void setPayload(Object payload) {
        this.payload = payload;
    }

    public void setStatusCode(int statusCode) {
        this.statusCode = statusCode;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    /**
     * Prints statusCode, message and body; a Response filled only by HttpConnector prints 0 and
     * null for the first two, for example "[0,null,{...}]".
     */
    @Override
    public String toString() {
        return "[" + this.statusCode + "," + this.message + "," + this.body + "]";
    }

}
