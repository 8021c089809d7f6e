// Stand-in for Umeng's social SDK, which can't be had here. Written from the app's calls
// (ui/login/LoginActivity).
package com.umeng.socialize.controller;

import java.util.HashMap;
import java.util.Map;

/**
 * Controller factory.
 */
public class UMServiceFactory {

    private static final Map<String, UMSocialService> CONTROLLERS = new HashMap<String, UMSocialService>();

    private UMServiceFactory() {
    }

    /**
     * The controller for the descriptor, the same one each time.
     */
    public static synchronized UMSocialService getUMSocialService(String descriptor) {
        UMSocialService controller = CONTROLLERS.get(descriptor);
        if (controller == null) {
            controller = new UMSocialService();
            CONTROLLERS.put(descriptor, controller);
        }
        return controller;
    }
}
