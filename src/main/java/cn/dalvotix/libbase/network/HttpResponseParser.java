/*
 * Turns HTTP outcomes into side effects. Non-success codes are logged, network errors may show a
 * toast, and JSON text becomes a model or null.
 */
package cn.dalvotix.libbase.network;

import cn.dalvotix.lib_utils.GsonUtils;
import cn.dalvotix.libbase.util.ToastUtil;
import cn.dalvotix.libbase.util.YHLog;

import com.google.gson.JsonSyntaxException;

import java.io.IOException;

public class HttpResponseParser {

    public static void parse(int code, String msg) {
        // Both 0 and 200 count as success. Any other code is only logged, never thrown.
        if (code != 0 && code != 200) {
            YHLog.w("http code " + code + ": " + msg);
        }
    }

    /**
     * Only network failures (no connection, timeout, unknown host) show a message.
     */
    public static void parse(Throwable e, boolean showToast) {
        if (showToast && e instanceof IOException) {
            ToastUtil.showToast("网络异常，请检查网络后重试");
        }
    }

    /**
     * Null when the json is not an object of that class.
     */
    public static <T> T toJsonDataModel(String json, Class<T> clazz) {
        try {
            return GsonUtils.fromJson(json, clazz);
        } catch (JsonSyntaxException e) {
            return null;
        }
    }
}
