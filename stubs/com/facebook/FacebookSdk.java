/**
 * Stand-in for the Facebook SDK, a sign-in service that is not rebuilt: it only keeps the
 * application context that Home hands it.
 */
package com.facebook;

import android.content.Context;

public class FacebookSdk {
    static Context applicationContext;

    public static void sdkInitialize(Context context) {
        applicationContext = context;
    }

    /**
     * Returns null before sdkInitialize; the real SDK throws.
     */
    public static Context getApplicationContext() {
        return applicationContext;
    }
}
