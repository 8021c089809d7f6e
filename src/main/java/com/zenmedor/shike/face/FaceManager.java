/*
 * Sends face image downloads through BaseHttpRequest as command group 1, a cacheable GET whose
 * parsed result is the raw response bytes. loadFace sends nothing for a url starting with
 * "protraitid_", so the listener is not called for such urls. buildUrl forms the address from the
 * stored FaceUrl and FaceType.
 */
package com.zenmedor.shike.face;

import com.zenmedor.shike.common.PhotoLoader.FaceType;
import com.zenmedor.shike.frameworkbase.net.http.BaseHttpRequest;
import com.zenmedor.shike.frameworkbase.net.http.HttpListener;
import com.zenmedor.shike.frameworkbase.net.http.Request.RequestMethod;
import com.zenmedor.shike.frameworkbase.net.http.Response;
import com.zenmedor.shike.utils.log.Logger;

import java.util.HashMap;
import java.util.Map;

public class FaceManager extends BaseHttpRequest {

    public void loadFace(String faceUrl, FaceType faceType, HttpListener listener) {
        Logger.info("FaceManager", "faceUrl:" + faceUrl + "faceType:" + faceType);
        // A null url is still requested, and buildUrl returns null for it.
        if(faceUrl == null || !faceUrl.startsWith("protraitid_")) {
            HashMap<String, Object> requestParams = new HashMap<String, Object>();
            requestParams.put("FaceUrl", faceUrl);
            requestParams.put("FaceType", faceType);
            super.request(1, requestParams, false, listener);
        }
    }

    @Override
    protected String buildUrl(int cmdGroup, Map<String, Object> requestParams) {
        String url = null;
        switch (cmdGroup) {
        case 1:
            String faceUrl = (String) requestParams.get("FaceUrl");
            FaceType faceType = (FaceType) requestParams.get("FaceType");
            // For http or https addresses, a thumbnail uses the url as given and BIG or ORIGINAL
            // appends &type=1, so a url ending in ?id=3 with BIG ends in ?id=3&type=1. Any other
            // string passes through unchanged.
            if(faceUrl != null && (faceUrl.contains("http://") || faceUrl.contains("https://"))) {
                switch (faceType) {
                case THUMBNAIL:
                    url = faceUrl;
                    break;
                case BIG:
                case ORIGINAL:
                    url = faceUrl + "&type=1";
                    break;
                default:
                    break;
                }
            } else {
                url = faceUrl;
            }  
            break;

        // Any other command group yields a null url.
        default:
            break;
        }
        return url;
    }

    @Override
    protected RequestMethod getRequestMethod(int cmdGroup) {
        return RequestMethod.GET;
    }

    @Override
    protected String buildPostBody(int cmdGroup, Map<String, Object> requestParams) {
        return null;
    }

    @Override
    protected Object parseResponse(int cmdGroup, Map<String, Object> requestParams, Response response) {
        // The parsed result is the raw byte array, which the listener reads back through
        // Response.getBytes.
        Logger.info("FaceManager", "response.getByteData() == " + (response.getBytes() != null));
        return response.getBytes();
    }

    @Override
    protected boolean isCacheable(int cmdGroup) {
        return true;
    }
    
}
