// Stand-in for Umeng's social SDK, which can't be had here. Written from the app's calls.
package com.umeng.socialize.bean;

/**
 * Sign-in platforms.
 */
public enum SHARE_MEDIA {
    QQ
}
