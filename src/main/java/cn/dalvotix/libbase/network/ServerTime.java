/*
 * Holds a single clock offset shared by all callers.
 */
package cn.dalvotix.libbase.network;

/**
 * 服务器时间：记下最近一次同步时服务器与本机的时差
 */
public class ServerTime {
    private static final ServerTime sDefault = new ServerTime();
    private volatile long offset;

    public static ServerTime getDefault() {
        return sDefault;
    }

    public void syncTimeStamp(long serverTime) {
        // For example, a server time of 1000500 with a local time of 1000000 gives an offset of
        // 500, so a later local 1002000 reads as 1002500.
        offset = serverTime - System.currentTimeMillis();
    }

    /**
     * Local time until the first sync.
     */
    public long getTimeStamp() {
        return System.currentTimeMillis() + offset;
    }
}
