/*
 * Gson deserializer that flattens one JSON object into a HashMap whose values are Strings or null,
 * so no numeric or boolean typing survives.
 */
package cn.dalvotix.libbase.network;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

/**
 * 功能描述: 自定义Map类型json解析，值以字符串形式存入
 *
 */
public class MapTypeDeserializer implements JsonDeserializer<Map> {

    @Override
    public Map deserialize(JsonElement json, Type typeOfT,
                           JsonDeserializationContext context) throws JsonParseException {

        // Throws IllegalStateException when the element is not a JSON object, such as an array or
        // a bare value.
        JsonObject jsonObject = json.getAsJsonObject();
        Map map = new HashMap();
        for (Map.Entry<String, JsonElement> stringJsonElementEntry : jsonObject.entrySet()) {
            JsonElement value = stringJsonElementEntry.getValue();
            // Primitives go through getAsString, so 12 becomes "12" and true becomes "true", and a
            // JSON string loses its quotes.
            if (value.isJsonPrimitive()) {
                map.put(stringJsonElementEntry.getKey(), value.getAsString());
            } else {
                // A null stays null; an object or array is kept as its JSON text.
                map.put(stringJsonElementEntry.getKey(), value.isJsonNull() ? null : value.toString());
            }
        }
        return map;
    }
}
