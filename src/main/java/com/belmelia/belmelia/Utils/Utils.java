/*
 * Static helpers: string preferences kept in one private file, a connectivity check, short toasts,
 * an e-mail format check and null-to-empty conversion.
 */
package com.belmelia.belmelia.Utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Patterns;
import android.widget.Toast;

public class Utils {
    static final String PREFS = "belmelia_prefs";

    /**
     * Returns the stored String, or default_value when the key is absent, typed as Object, so
     * callers cast it or call toString.
     */
    public static Object getPreferences(Context context, String key, String default_value) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getString(key, default_value);
    }

    public static void setPreferences(Context context, String key, String value) {
        // apply writes to disk in the background, but a following getPreferences already sees the
        // new value.
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putString(key, value).apply();
    }

    public static boolean isNetWorking(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getActiveNetworkInfo();
        // getActiveNetworkInfo gives null when no network is active, which counts as offline.
        return info != null && info.isConnected();
    }

    public static void show_Toast(Context context, String text) {
        Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
    }

    public static boolean is_email_valid(String email) {
        return Patterns.EMAIL_ADDRESS.matcher(email).matches();
    }

    public static String isNull(String text) {
        return text == null ? "" : text;
    }
}
