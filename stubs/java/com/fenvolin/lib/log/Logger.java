// Stand-in for the log library's Logger, writing through android.util.Log.
package com.fenvolin.lib.log;

import android.util.Log;

public class Logger {

    public void i(String message) {
        Log.i("WDLog", message);
    }

    public void e(String message, Throwable throwable) {
        Log.e("WDLog", message, throwable);
    }
}
