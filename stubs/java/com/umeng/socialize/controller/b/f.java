// Stand-in for Umeng's social SDK, which can't be had here. Written from the app's calls
// (ui/login/QQAuthListener); the SDK's obfuscated names are kept.
package com.umeng.socialize.controller.b;

import android.os.Bundle;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.exception.SocializeException;

/**
 * Authorization listener of controller g's first a(..): start, complete, cancel, error.
 */
public interface f {

    /** Authorization started. */
    void a(SHARE_MEDIA platform);

    /** Authorization completed; the bundle carries "uid". */
    void a(Bundle value, SHARE_MEDIA platform);

    /** Authorization cancelled (no signed-in identity). */
    void b(SHARE_MEDIA platform);

    /** Authorization failed. */
    void a(SocializeException e, SHARE_MEDIA platform);
}
