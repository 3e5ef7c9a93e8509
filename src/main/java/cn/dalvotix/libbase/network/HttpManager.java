/*
 * Static entry point for request builders: every get overload and create(HttpOnSubscribe) return
 * an HttpGetCreate, and every post overload returns an HttpPostCreate, each typed as HttpCreate so
 * callers chain on the shared base.
 */
package cn.dalvotix.libbase.network;

import java.util.Map;
import java.util.Objects;

public class HttpManager {

    public static HttpCreate get(String relativeUrl) {
        return new HttpGetCreate<>(relativeUrl);
    }

    public static HttpCreate get(String relativeUrl, Map<String, ?> params) {
        return new HttpGetCreate<>(relativeUrl, params);
    }

    /**
     * A Map<String, ?> argument binds to the Map overload above rather than here, because Map is
     * the more specific parameter type; any other object lands here as the model.
     */
    public static <T> HttpCreate get(String relativeUrl, T t) {
       return new HttpGetCreate<>(relativeUrl, t);
    }

    public static HttpCreate post(String relativeUrl) {
       return new HttpPostCreate<>(relativeUrl);
    }

    public static <T extends RequestBodyWrapper> HttpCreate post(String relativeUrl, T t) {
        return new HttpPostCreate<>(relativeUrl, t);
    }

    public static HttpCreate post(String relativeUrl, Map<String, ?> params) {
        return new HttpPostCreate<>(relativeUrl, params);
    }

    @Deprecated
    public static <T> HttpCreate post(String relativeUrl, Map<String, ?> params, T t) {
        return new HttpPostCreate<>(relativeUrl, params, t);
    }

    public static <C> HttpCreate create(HttpOnSubscribe<C> subscribe) {
        return new HttpGetCreate<>(subscribe);
    }

    /**
     * Throws NullPointerException carrying message when obj is null; otherwise returns the same
     * reference so the check can be used inline.
     */
    public static <T> T checkNotNull(T obj, String message) {
        Objects.requireNonNull(obj, message);
        return obj;
    }

    public static <C extends HttpCreate> C create(C create) {
        return create;
    }

}
