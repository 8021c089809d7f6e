package com.zenmedor.shike.utils;

public class StringUtil {

    /**
     * True for null and for "". Whitespace-only strings are not empty.
     */
    public static boolean isEmpty(String str) {
        return str == null || str.length() == 0;
    }

    /**
     * Collapses runs of slashes in the path into one, keeping the "scheme://" separator and
     * leaving the query string (after the first '?') untouched. For example
     * "http://host//a///b?u=http://x" gives "http://host/a/b?u=http://x". Null gives null.
     */
    public static String removeDoubleSlashes(String url) {
        if (url == null) {
            return null;
        }
        String query = "";
        String path = url;
        int q = url.indexOf('?');
        if (q >= 0) {
            path = url.substring(0, q);
            query = url.substring(q);
        }
        String scheme = "";
        int s = path.indexOf("://");
        if (s >= 0) {
            scheme = path.substring(0, s + 3);
            path = path.substring(s + 3);
        }
        return scheme + path.replaceAll("/{2,}", "/") + query;
    }
}
