package com.garleza.app.goute.Config;

/**
 * baseUrl_formal：正式环境url，   baseUrl_test ：测试环境url
 */
public class Urls {

    //正式服务器
    // The system property garleza.baseUrl points the app at another server (e.g. the local backend replacement).
    public static String baseUrl_formal = System.getProperty("garleza.baseUrl", "https://api.app.example/app-api/");

    //测试服务器
    public static String baseUrl_test = "https://wx.test.example/app-api/";

    /*-----------------------------------------------官网详情地址-----------------------------------------------------*/
    public static final String QUESTIN_WEB_URL = "http://share.app.example/h5/qa.html";
    public static final String MONITOR_DESCRIPTION_URL = "http://share.app.example/h5/monitorqa.html";
    public static final String PROTOCOL_RL = "http://share.app.example/h5/agreement.html";
    public static final String HELP_URL = "http://share.app.example/h5/qa.html";
    /**
     * The part after # is a fragment. It is not sent to the server and is routed by the page
     * itself.
     */
    public static final String VIP_CENTER = "http://share.app.example/#/vipCenter";
    /**
     * The %s is filled by String.format, which inserts the code as-is without URL escaping.
     */
    public static final String SEARCH_KU_CUN = "http://share.app.example/#/searchNikeNum?code=%s";
}
