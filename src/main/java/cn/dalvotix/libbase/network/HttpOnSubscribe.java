package cn.dalvotix.libbase.network;

/**
 * 自定义请求源，交给 HttpManager.create
 */
public interface HttpOnSubscribe<T> {
}
