// Stand-in for Umeng's social SDK, which can't be had here. Written from the app's calls.
package com.umeng.socialize.exception;

/**
 * Error reported to an authorization listener.
 */
public class SocializeException extends Exception {

    private static final long serialVersionUID = 1L;

    public SocializeException(String message) {
        super(message);
    }
}
