/*
 * Flattens a model into a query map through Gson's tree form.
 */
package cn.dalvotix.libbase.network;

import com.google.gson.Gson;
import com.google.gson.JsonElement;

import java.util.HashMap;
import java.util.Map;

public class RequestCommonParams {

    /**
     * The model's json fields as query values; null fields are left out, nested values stay json.
     */
    public static Map<String, Object> convertModelToMap(Object model) {
        Map<String, Object> map = new HashMap<>();
        // The model must serialize to a JSON object. For example, {"page":2,"tags":["a"]} gives
        // page as "2" and tags as the text ["a"].
        for (Map.Entry<String, JsonElement> e : new Gson().toJsonTree(model).getAsJsonObject().entrySet()) {
            JsonElement v = e.getValue();
            map.put(e.getKey(), v.isJsonPrimitive() ? v.getAsString() : v.toString());
        }
        return map;
    }
}
