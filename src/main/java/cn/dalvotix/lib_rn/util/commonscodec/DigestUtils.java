/*
 * Thin wrappers over commons-codec DigestUtils. sha256Hex hashes the string's UTF-8 bytes, and
 * md5Hex reads the stream to its end.
 */
package cn.dalvotix.lib_rn.util.commonscodec;

import java.io.IOException;
import java.io.InputStream;

/**
 * 摘要工具，交给 commons-codec 计算，结果为小写十六进制
 */
public class DigestUtils {

    public static String sha256Hex(String data) {
        return org.apache.commons.codec.digest.DigestUtils.sha256Hex(data);
    }

    public static String md5Hex(InputStream data) throws IOException {
        return org.apache.commons.codec.digest.DigestUtils.md5Hex(data);
    }
}
