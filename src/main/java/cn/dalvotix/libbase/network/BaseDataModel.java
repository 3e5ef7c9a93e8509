/*
 * The common reply envelope; its data stays raw JSON until a caller parses it.
 */
package cn.dalvotix.libbase.network;

import com.google.gson.JsonElement;

/**
 * 接口返回的公共外层：code、message、data 以及服务器时间 now
 */
public class BaseDataModel {
    public int code;
    public String message;
    public JsonElement data;
    public long now;
}
