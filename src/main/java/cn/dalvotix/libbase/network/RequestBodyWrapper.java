/*
 * A JSON request body whose bytes are encoded once in the constructor. This keeps contentLength
 * and every writeTo call in agreement, and lets the body be written more than once.
 */
package cn.dalvotix.libbase.network;

import cn.dalvotix.lib_utils.GsonUtils;

import java.io.IOException;
import java.nio.charset.StandardCharsets;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okio.BufferedSink;

/**
 * json 请求体：字符串原样发送，对象转为 gson json
 */
public class RequestBodyWrapper extends RequestBody {
    private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");
    private final byte[] content;

    public RequestBodyWrapper(String json) {
        // The length counts UTF-8 bytes, not chars: the two-char string "aé" gives a length of 3.
        content = json.getBytes(StandardCharsets.UTF_8);
    }

    public RequestBodyWrapper(Object model) {
        this(GsonUtils.toJson(model));
    }

    @Override
    public MediaType contentType() {
        return JSON;
    }

    @Override
    public long contentLength() {
        return content.length;
    }

    @Override
    public void writeTo(BufferedSink sink) throws IOException {
        sink.write(content);
    }
}
