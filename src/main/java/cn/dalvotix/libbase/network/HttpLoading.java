package cn.dalvotix.libbase.network;

/**
 * 请求时的加载提示，由调用方通过 setHttpLoading 传入
 */
public interface HttpLoading {
}
