/*
 * Holds the parts of a network request: params, base URL, path, URL parameters and HTTP type. It
 * also defines two constants, "get" and "post".
 */
package cn.dalvotix.delivery.models;

import cn.dalvotix.libbase.base.KeepAttr;

import org.json.JSONObject;

public class RnRequestModel implements KeepAttr {
    public static final String NET_GET = "get";
    public static final String NET_POST = "post";
    public String params;
    public String baseUrl;
    public String urlPath;
    public JSONObject urlParams;
    public String httpType;
}
