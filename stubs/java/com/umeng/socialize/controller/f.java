// Stand-in for Umeng's social SDK, which can't be had here. Written from the app's calls
// (ui/login/LoginActivity: f.a("com.umeng.share")); the SDK's obfuscated names are kept.
package com.umeng.socialize.controller;

import java.util.HashMap;
import java.util.Map;

/**
 * Controller factory.
 */
public class f {

    private static final Map<String, g> CONTROLLERS = new HashMap<String, g>();

    private f() {
    }

    /**
     * The controller for the descriptor, the same one each time.
     */
    public static synchronized g a(String descriptor) {
        g controller = CONTROLLERS.get(descriptor);
        if (controller == null) {
            controller = new g();
            CONTROLLERS.put(descriptor, controller);
        }
        return controller;
    }
}
