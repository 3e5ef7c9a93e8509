/*
 * Shared network constants: the API host, and scheme prefixes with and without the slashes. It
 * also holds timeouts in seconds: 15 to connect, 60 each to read and write, and 30 as a general
 * default.
 */
package cn.dalvotix.libbase.network;

public class HttpConfig {

    public final static String API_HOST = "api.retail.example";
    public final static String DEFAULT_HOST = "http://api.retail.example";
    public final static String HTTP_STATUS = "http://";
    public final static String USE_HTTPS_CONNECTION = "https://";
    public final static String USE_HTTPS_CONNECTION_NO_SLASH = "https";
    public final static String USE_HTTP_CONNECTION = "http://";
    public final static String USE_HTTP_CONNECTION_NO_SLASH = "http";
    public final static int DEFAULT_TIMEOUT_SECONDS = 30;
    public static final int DEFAULT_CONNECT_TIMEOUT_SECONDS = 15;
    public static final int DEFAULT_READ_TIMEOUT_SECONDS = 60;
    public static final int DEFAULT_WRITE_TIMEOUT_SECONDS = 60;
}
