/*
 * Supplies fixed request-source header values: one for the default client and one for the partner
 * app.
 */
package cn.dalvotix.libbase.network;

/**
 * 自定义http 请求头
 */

public class CustomHttpHeaderUtil {
    public static String addHeaderParams(){
        return "WMS_PDA";//请求来源
    }

    public static String addSuperPartnerHeaderParams(){
        return "PARTNER_APP";//请求来源：超级合伙人
    }

}
