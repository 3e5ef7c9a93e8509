/*
 * Wraps one shared Gson instance behind static helpers that turn JSON text or parsed JSON trees
 * into objects, and turn objects back into JSON text. Every call goes straight to that instance,
 * so parse errors reach the caller as JsonSyntaxException.
 */
package cn.dalvotix.lib_utils;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonSyntaxException;

import java.lang.reflect.Type;

/**
 * Describle:GSON 解析封装类
 */

public class GsonUtils {

    /**
     * Created once when the class loads and reused by every helper; Gson instances can be shared
     * across threads.
     */
    private static Gson gson = new Gson();

    public static <T> T fromJson(JsonElement json, Type typeOfT) throws JsonSyntaxException {
        // Only this overload checks for null input, returning null without calling Gson.
        if (json == null) {
            return null;
        }
        return gson.fromJson(json, typeOfT);
    }

    public static <T> T fromJson(JsonElement json, Class<T> classOfT) throws JsonSyntaxException {
        return gson.fromJson(json, classOfT);
    }

    public static <T> T fromJson(String json, Type typeOfT) throws JsonSyntaxException {
        return gson.fromJson(json, typeOfT);
    }

    public static <T> T fromJson(String json, Class<T> classOfT) throws JsonSyntaxException {
        return gson.fromJson(json, classOfT);
    }

    public static String toJson(Object src) {
        return gson.toJson(src);
    }

    public static String toJson(Object src, Type typeOfSrc) {
        return gson.toJson(src, typeOfSrc);
    }


}
