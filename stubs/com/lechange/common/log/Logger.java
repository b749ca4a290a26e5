/*
 * Stand-in for the login SDK's logger: writes to android.util.Log.
 */
package com.lechange.common.log;

import android.util.Log;

public class Logger {
    public static void d(String tag, String msg) {
        Log.d(tag, msg);
    }
}
