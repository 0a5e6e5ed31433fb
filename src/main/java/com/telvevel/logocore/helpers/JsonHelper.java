/*
 * Converts between JSON text and objects with one shared Gson, turning parse errors into null and
 * write errors into "".
 */
package com.telvevel.logocore.helpers;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;

/**
 * JSON through Gson for the data kept on the device.
 */
public class JsonHelper {
    /**
     * Gson instances are thread-safe, so one is shared by every call.
     */
    private static final Gson gson = new Gson();

    /**
     * Null for empty or unreadable text.
     */
    public static <T> T fromJson(String json, Class<T> type) {
        try {
            return gson.fromJson(json, type);
        } catch (JsonParseException e) {
            return null;
        }
    }

    /**
     * "" when the object cannot be written.
     */
    public static String toJson(Object object) {
        try {
            return gson.toJson(object);
        } catch (RuntimeException e) {
            return "";
        }
    }
}
