/*
 * Static logging helpers that write to the Android log only when AppController.debugMode is off
 * and debugEnabled is on, plus one helper that renders a throwable's stack trace as text.
 */
package com.torvivio.android.simple.tool;

import android.util.Log;

import com.torvivio.android.simple.app.AppController;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.Date;

public final class LogUtil {
    public static boolean debugEnabled = true;
    public static String logTag = "";

    public static String getStackTrace(Throwable th) {
        // A null throwable gives an empty string rather than failing.
        String s;
        if (th == null)
            s = "";
        else {
            StringWriter stringW = new StringWriter();
            PrintWriter printW = new PrintWriter(stringW);
            th.printStackTrace(printW);
            s = stringW.getBuffer().toString();
        }
        return s;
    }

    public static void logInfo(String tag, String txt) {
        if (!AppController.debugMode) {
            if (debugEnabled)
                Log.i(tag, txt);
        }
    }

    public static void logError(String tag, String txt) {
        if (!AppController.debugMode) {
            if (debugEnabled) {
                Date lnDate = new Date();
                // Prefixes the hour and minute without zero-padding, so 09:05 becomes "[9:5]".
                String lnMsg = "[" + lnDate.getHours() + ":" + lnDate.getMinutes()
                        + "]" + txt;
                Log.e(tag, lnMsg);
            }
        }
    }
}
