/*
 * Settings for bundle updates: the URL to fetch the bundle list from, and an on/off switch.
 */
package cn.dalvotix.lib_rn.config;

/**
 * js包更新配置
 */
public class UpdateConfig {
    public String update_config_url;
    public boolean enable;
}
