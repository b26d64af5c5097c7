/*
 * Stand-in for the Fyber SDK's start (the Fyber SDK is not part of this project): keeps the app
 * id it is started with; the requesters load ads only when there is one.
 */
package com.fyber;

import android.app.Activity;

public class Fyber {

    private static String startedAppId;
    private final String appId;

    private Fyber(String appId) {
        this.appId = appId;
    }

    public static Fyber with(String appId, Activity activity) {
        return new Fyber(appId);
    }

    public Fyber withSecurityToken(String securityToken) {
        return this;
    }

    public Settings start() {
        startedAppId = appId;
        return new Settings();
    }

    public static String getAppId() {
        return startedAppId;
    }

    public static class Settings {
        public void notifyUserOnCompletion(boolean notify) {
        }
    }
}
