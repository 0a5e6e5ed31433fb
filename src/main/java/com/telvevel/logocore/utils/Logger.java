/*
 * Sends every log call to android.util.Log at a fixed priority per name: log at INFO, d and debug
 * at DEBUG, w at WARN and error at ERROR.
 */
package com.telvevel.logocore.utils;

import android.util.Log;

/**
 * Every name writes through {@link #write(int, String, String)}; only the priority differs.
 */
public class Logger {

    public static void log(String tag, String msg) {
        write(Log.INFO, tag, msg);
    }

    public static void d(String tag, String msg) {
        write(Log.DEBUG, tag, msg);
    }

    public static void debug(String tag, String msg) {
        write(Log.DEBUG, tag, msg);
    }

    public static void w(String tag, String msg) {
        write(Log.WARN, tag, msg);
    }

    public static void error(String tag, String msg) {
        write(Log.ERROR, tag, msg);
    }

    private static void write(int priority, String tag, String msg) {
        // String.valueOf turns a null tag or message into the text "null", so a null argument
        // still produces a log line.
        Log.println(priority, String.valueOf(tag), String.valueOf(msg));
    }
}
