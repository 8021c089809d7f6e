// Stand-in for Umeng's social SDK, which can't be had here. Written from the app's calls
// (ui/login/QQUserInfoListener); the SDK's obfuscated names are kept.
package com.umeng.socialize.controller.b;

import java.util.Map;

/**
 * User-info listener of controller g's second a(..): start, then the status and the info map.
 */
public interface g {

    /** The info request started. */
    void a();

    /** Status 200 with the user's info, or another status with null. */
    void a(int status, Map<String, Object> info);
}
