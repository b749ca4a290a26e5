/*
 * Forwards a tagged debug or info message, with its throwable, to android.util.Log.
 */
package com.mm.android.dahua.utility;

import android.util.Log;

public class LogHelper {
    public static void d(String tag, String msg, Throwable tr) {
        Log.d(tag, msg, tr);
    }

    public static void i(String tag, String msg, Throwable tr) {
        Log.i(tag, msg, tr);
    }
}
