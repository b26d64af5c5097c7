/*
 * Stand-in for the AdColony SDK (not part of this project): nothing configures it here, so it
 * is never configured and its lifecycle calls are not reached.
 */
package com.jirbo.adcolony;

import android.app.Activity;

public class AdColony {

    /**
     * Always false in this stub; in AdColony it turns true once AdColony.configure has run.
     */
    public static boolean isConfigured() {
        return false;
    }

    public static void resume(Activity activity) {
    }

    public static void pause() {
    }
}
