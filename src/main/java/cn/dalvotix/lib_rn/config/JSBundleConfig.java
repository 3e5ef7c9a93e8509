/*
 * A plain serializable record for one JS bundle, holding its name, version, download url and
 * verify code. Every field starts null and is set only through its setter. Being Serializable lets
 * it be passed to CacheUtils.put.
 */
package cn.dalvotix.lib_rn.config;

import java.io.Serializable;

/**
 * 单个js包的配置：名称、版本、下载地址、校验码
 */
public class JSBundleConfig implements Serializable {
    private String name;
    private String version;
    private String url;
    private String verifycode;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getVerifycode() {
        return verifycode;
    }

    public void setVerifycode(String verifycode) {
        this.verifycode = verifycode;
    }
}
