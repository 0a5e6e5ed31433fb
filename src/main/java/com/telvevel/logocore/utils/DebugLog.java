/*
 * Adds a debug-level logging layer on Logger, whose trace appends the class, method and line of
 * its caller to the message.
 */
package com.telvevel.logocore.utils;

/**
 * Debug logging on top of {@link Logger}. trace also names the calling method.
 */
public class DebugLog {

    public static void log(String tag, String msg) {
        Logger.debug(tag, msg);
    }

    public static void trace(String tag, String msg) {
        // Index 0 is trace itself, so index 1 is the method that called trace.
        StackTraceElement caller = new Throwable().getStackTrace()[1];
        Logger.debug(tag, msg + " at " + caller.getClassName() + "." + caller.getMethodName()
                + ":" + caller.getLineNumber());
    }
}
