/*
 * A serializable holder for one bundle entry. Its fields desc, ares_minimum_support, version,
 * android_bundle_code, android_url and name are all strings, exposed through plain getters and
 * setters that do no checks.
 */
package cn.dalvotix.lib_rn.model;

import cn.dalvotix.libbase.base.KeepAttr;

import java.io.Serializable;

/**
 * @file : JSBundleSingleModel.java
 * @description : 单个bundle信息
 */
public class JSBundleSingleModel implements Serializable, KeepAttr {
    /**
     * Every field stays null until a setter or deserialization fills it, so callers must handle
     * null values.
     */
    private String desc;
    private String ares_minimum_support;
    /**
     * version is kept as a string, so any ordering of versions has to be worked out by the caller.
     */
    private String version;
    private String android_bundle_code;
    private String android_url;
    private String name;

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getAres_minimum_support() {
        return ares_minimum_support;
    }

    public void setAres_minimum_support(String ares_minimum_support) {
        this.ares_minimum_support = ares_minimum_support;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public String getAndroid_bundle_code() {
        return android_bundle_code;
    }

    public void setAndroid_bundle_code(String android_bundle_code) {
        this.android_bundle_code = android_bundle_code;
    }

    public String getAndroid_url() {
        return android_url;
    }

    public void setAndroid_url(String android_url) {
        this.android_url = android_url;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
