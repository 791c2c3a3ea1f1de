/*
 * Stand-in for the Mint crash-reporting SDK (com.splunk.mint, not served here). It keeps the
 * environment and session that LoginActivity starts and reports nothing anywhere.
 */
package com.splunk.mint;

import android.app.Application;
import android.util.Log;

public class Mint {

    private static String environment;

    public static void setApplicationEnvironment(String env) {
        environment = env;
    }

    public static void initAndStartSession(Application application, String apiKey) {
        Log.i("Mint", "stand-in session started (" + environment + ")");
    }
}
