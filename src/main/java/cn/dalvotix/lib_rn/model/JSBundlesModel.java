/*
 * A serializable wrapper for a list of single-bundle entries; the list is stored and returned as
 * given, without copying, and may be null.
 */
package cn.dalvotix.lib_rn.model;

import java.io.Serializable;
import java.util.List;

/**
 * @file : JSBundlesModel.java
 * @description : bundles 列表
 */
public class JSBundlesModel implements Serializable {
    private List<JSBundleSingleModel> bundles;

    public List<JSBundleSingleModel> getBundles() {
        return bundles;
    }

    public void setBundles(List<JSBundleSingleModel> bundles) {
        this.bundles = bundles;
    }
}
