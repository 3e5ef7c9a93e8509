/*
 * Holds one page's timings and identity; fields are boxed so null means a stage was never stamped,
 * which the fragment callbacks test before acting.
 */
package com.yh.base.lib.monitor.bean;

/**
 * 页面性能事件（毫秒时间戳）：ns 开始，vdl 创建，vda 首帧，vwa 可见，vwd 暂停，vdd 销毁，
 * les/lee 数据加载开始/结束，pitve 数据加载后首帧，tti 可交互耗时，pdu 页面停留时长；
 * pn 页面名，pa 页面地址，content 附加内容
 */
public class AppPerformanceEvent {
    public Long ns;
    public Long vdl;
    public Long vda;
    public Long vwa;
    public Long vwd;
    public Long vdd;
    public Long les;
    public Long lee;
    public Long pitve;
    public Long tti;
    public Long pdu;
    public String pn;
    public String pa;
    public String content;
}
