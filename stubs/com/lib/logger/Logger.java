// Stand-in for the maker's own logging library, which no registry serves: writes to android.util.Log.
package com.lib.logger;

import android.util.Log;

public class Logger {

    public static void v(String tag, String message, boolean always) {
        Log.v(tag, message);
    }

    public static void e(String tag, String message, boolean always) {
        Log.e(tag, message);
    }
}
