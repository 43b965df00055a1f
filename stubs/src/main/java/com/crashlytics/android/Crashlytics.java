// Stand-in for Crashlytics (not served): logs to android.util.Log.
package com.crashlytics.android;

import android.util.Log;

/**
 * Unlike the real SDK, nothing here reaches Crashlytics reports.
 */
public class Crashlytics {

    private static final String TAG = "Crashlytics";

    public static void log(String mensagem) {
        Log.i(TAG, mensagem);
    }

    public static void logException(Throwable erro) {
        Log.e(TAG, "Exception", erro);
    }
}
