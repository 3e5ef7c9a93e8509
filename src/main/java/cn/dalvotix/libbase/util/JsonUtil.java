/*
 * Gson helpers. toJson and fromJson delegate to GsonUtils, while getObject parses with a separate
 * instance that only changes how Map<String, Object> is read.
 */
package cn.dalvotix.libbase.util;

import android.text.TextUtils;

import cn.dalvotix.lib_utils.GsonUtils;
import cn.dalvotix.libbase.network.MapTypeDeserializer;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.Map;

public class JsonUtil {

    /** Reads a Map<String, Object> with each value kept as its text (3 stays "3"). */
    private static final Gson MAP_GSON = new GsonBuilder()
            .registerTypeAdapter(new TypeToken<Map<String, Object>>() {
            }.getType(), new MapTypeDeserializer()).create();

    public static String toJson(Object object) {
        return GsonUtils.toJson(object);
    }

    public static <T> T fromJson(String json, Type type) {
        return GsonUtils.fromJson(json, type);
    }

    /**
     * Null for empty or malformed json.
     */
    public static <T> T getObject(String json, TypeToken<T> typeToken) {
        // Null or empty text returns null before Gson sees it.
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        try {
            return MAP_GSON.fromJson(json, typeToken.getType());
        } catch (JsonParseException e) {
            return null;
        }
    }
}
