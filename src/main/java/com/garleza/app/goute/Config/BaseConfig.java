/*
 * Gathers the app's shared settings into one class of static fields, with no methods and no
 * instances needed. The final fields are constants: service identifiers, stored-value key names,
 * the LIVE_DATA string keys, comment and order type strings, order status codes, file paths and
 * timing values. The non-final fields form process-wide shared state: login flags, the user id,
 * push ids and tokens, the push counter and refresh timestamps. Any class may read or overwrite
 * that state. Nothing here synchronises access, and the values reset whenever the process starts
 * again.
 */
package com.garleza.app.goute.Config;

/**
 * 整个项目的配置文件，App内部需要的字符串常量，变量储存
 */

public class BaseConfig {

    /**
     * Each of these is a static final String initialised with a literal, so it is a compile-time
     * constant that javac inlines into every class using it; changing one means recompiling those
     * classes.
     */
    public static final String HUAWEI_APP_ID = "YOUR_HUAWEI_APP_ID";
    public static final String BUGLY_ID = "YOUR_BUGLY_ID";
    public static final String MIUI_APP_ID = "YOUR_MIUI_APP_ID";
    public static final String MIUI_APP_KEY = "YOUR_MIUI_APP_KEY";
    public static final String WECHAT_APPID = "YOUR_WECHAT_APPID";
    public static final String WECHAT_USER_NAME = "YOUR_WECHAT_USER_NAME";

    public static final String TIAN_MAO = "天猫";
    public static final String SNKRS = "SNKRS";
    public static final String NIKE = "NIKE";

    /**
     * IS_LOG and IS_DEBUG are mutable, so they can be switched at run time, while DEBUG below is a
     * compile-time constant fixed in the build.
     */
    public static boolean IS_LOG = true;
    public static boolean IS_DEBUG = true;

    public static final boolean DEBUG = true;  // 如果测试发布版本，需要将此字段置为false。

    /**
     * The three *_NAME fields hold key names, while MIUI_REGISTID, X_JPUSH_ID and HuaWeiToken
     * further down hold the values themselves; HuaWeiTokenNAME is not final, so it can be
     * reassigned.
     */
    public static final String MIUI_REGISTID_NAME = "miui_registId";// 小米推送id
    public static String HuaWeiTokenNAME = "hw_token";// 华为推送token

    public static final String X_JPUSH_ID_NAME = "x-jpush-id";// 极光推送id

    public static final String TOKEN_NAME = "Token";

    /**
     * USER_ID starts as the empty string but WX_USER_ID below starts as null, so a check for "not
     * set" must treat the two differently.
     */
    public static String USER_ID = "";

    public static String WX_USER_ID;

    public static boolean IS_ALREADY_LOGIN = false;

    /**
     * These are fixed strings naming the com.garleza.app data directory. They do not adapt if the
     * app's data lives elsewhere.
     */
    public static final String CACHE_INIT_PATH = "/data/data/com.garleza.app/cache/NetCache";
    public static final String MMKV_INIT_PATH = "/data/data/com.garleza.app/files/mmkv";
    public static final String IMAGE_CACHE_PATH = "/data/data/com.garleza.app/cache/image_manager_disk_cache";

    /**
     * 15 * 60 * 1000 evaluates to 900000; the product is computed in int, well within range, and
     * then widened to long.
     */
    public static final long DEFAULT_NEED_REMIND_TIME = 15 * 60 * 1000;//默认提醒时间

    public static final String LIVE_DATA_START_OTHER_APP = "start_other_app";//打开其他app或者小程序
    public static final String LIVE_DATA_DISMISS_DIALOG = "dimiss_dialog";//关闭全局dialog
    public static final String LIVE_DATA_SHOW_DIALOG = "show_dialog";//显示全局dialog
    public static final String LIVE_DATA_TAG_DISMISS_DIALOG = "tag_dimiss_dialog";//关闭标签dialog
    public static final String LIVE_DATA_TAG_SHOW_DIALOG = "tag_show_dialog";//显示标签dialog
    public static final String LIVE_DATA_PLEASE_LOGIN_AGAIN = "please_login_again";//登入过期重新登入
    public static final String LIVE_DATA_REFRESH_TOKE = "refresh_token";//刷新token
    public static final String LIVE_DATA_MAIN_CHANNEL = "channel_main_channel";//推荐主频道
    public static final String LIVE_DATA_CHANNER_USER_SUB_NAME = "channer_user_sub";
    public static final String LIVE_DATA_ADD_COMMENT_SUCC = "_add_comment_sccess";//新建评论成功
    public static final String LIVE_DATA_QUICK_MESSAGE = "_quickMessage";//更新快讯的文章内容
    public static final String LIVE_DATA_WEB_VIEW_BROADCAST = "web_view_broadcast";//给H5的广播

    /**
     * Unlike the LIVE_DATA keys, this is a URI with scheme garleza, host action and path
     * /openminiprogram.
     */
    public static final String OPEN_MINI_PROGRAM = "garleza://action/openminiprogram";//打开小程序或app 路径 此路径由小程序自己开启对应跳转

    public static final String LIVE_DATA_UPDATA_TAG_SUCCESS = "_updata_tag_success";//更新标签成功
    public static final String LIVE_DATA_UPDATA_TAG_Failse = "_updata_tag_failse";//更新标签失败
    public static final String LIVE_DATA_UPDATA_ADDRESS = "_updata_address";//更新地址

    public static final String LIVE_DATA_UPDATA_CITYS = "_updata_city_s";//更新城市

    public static final String LIVE_DATA_UNREAD_NOTICE = "_unread_notice";//更新未读通知
    public static final String LIVE_DATA_UNREAD_COMMENT = "_unread_comment";//更新未读评论
    public static final String LIVE_DATA_UNREAD_LIKE = "_unread_like";//新的点赞
    public static final String LIVE_DATA_WX_SHARE_RESULT = "_wx_share_result";//微信分享结果
    public static final String LIVE_DATA_WX_PAY_RESULT = "_xv_pay_result";//微信支付结果
    /**
     * A separate key from LIVE_DATA_WX_PAY_RESULT even though both carry the same comment; the two
     * strings are not equal.
     */
    public static final String LIVE_DATA_WX_PAY_RESULT_2 = "sasdadasdasdad";//微信支付结果

    public static final String LIVE_DATA_MONITOR_HEAD_TEXT_SELECT = "monitor_head_text_select";//选择监控头部标签的下标

    public static final String LIVE_DATA_ALIPAY_PAY_RESULT = "alipay_pay_result";//支付宝支付结果

    public static final String LIVE_DATA_UPDATA_SELETTER = "updata_seletter";//更新小编爆料


    public static final String LIVE_DATA_UPDATA_CARD_INFO = "updata_my_card_info";//资料卡变更通知
    public static final String LIVE_DATA_UPDATA_USER_INFO = "updata_user_info";//我的用户信息
    public static final String LIVE_DATA_UPDATA_CONSIGNMENT = "updata_consignment";//更新寄卖
    public static final String LIVE_DATA_UPDAPA_USER_CHANNEL_MSG = "updata_user_channel";//寄卖详情页面更新我的频道关注数量


    public static boolean IS_FILTET_SHOES = false; //是否过滤鞋子

    public static int JG_PUSH_SQUENCE;//极光推送计数器

    /**
     * COMMENT_TYPE_CONSIGNMENT and CONSIGNMENT_ORDER_TYPE hold the same text, so a received value
     * alone does not show which group it came from.
     */
    public static final String COMMENT_TYPE_LUNCH = "launch";//发售。
    public static final String COMMENT_TYPE_PRODUCE = "product";//搜索用，商品。
    public static final String COMMENT_TYPE_ARTICLE = "article";//小编爆料。
    public static final String COMMENT_TYPE_CONSIGNMENT = "consignment";//寄卖。

    public static final String CONSIGNMENT_ORDER_TYPE = "consignment";//寄卖订单 对应属性
    public static final String GROUP_BUY_ORDER_TYPE = "group_buy";//在售订单 对应属性
    public static final String CONSUMPTION_ORDER_TYPE = "consumption_card";//商品订单 对应属性


    public static final String HOME_COMMENT_TYPE_SELETTER = "article_comment";//小编爆料.
    public static final String HOME_COMMENT_TYPE_LUNCH = "launch_comment";//发售.
    /**
     * Unlike the other HOME_COMMENT_TYPE values, this one starts with an uppercase C, so
     * case-sensitive comparisons must match it exactly.
     */
    public static final String HOME_COMMENT_TYPE_CONSIGNMENT = "Consignment_comment";//寄卖.
    public static final String HOME_COMMENT_TYPE_QA = "qa_comment";//问答.

    /**
     * Status codes are grouped by hundreds: 0 for initialised, 100 to 102 for created, cancelled
     * and deleted, 201 for paid, 300 and 301 for delivery, and 401 and 402 for refunds further
     * down.
     */
    public static final int ORDER_INIT_SUCCESS = 0;//订单初始化成功

    public static final int ORDER_CREATE_SUCESS_WAIT_PAY = 100;//订单初始化成功 待支付

    public static final int ORDER_CANCELED = 101;//订单取消

    public static final int ORDER_DELETED = 102;//订单删除

    public static final int ORDER_HAS_PAY_WAIT_FOR_DELIVERY = 201;//已付款，待发货

    public static final int ORDER_ALREADY_DELIVERY = 300;//已发货

    public static final int ORDER_CONFIRM_DELIVER = 301;//确认收货

    /**
     * An int count of seconds according to its comment, so code working in milliseconds must scale
     * it, for example 30 becomes 30000.
     */
    public static final int TIME_OUT_TIME = 30;//30秒

    /**
     * Both refresh-time fields are mutable longs that start at 0, one by default and one
     * explicitly.
     */
    public static long LOGIN_REFRESH_TIME;//登入后再次刷新token时间

    public static long LOGIN_AGAIN_BEFOR = 0;//登入后再次刷新token时间

    public static final int Domestic_Offline_Id = 18;

    public static final int ORDER_REFUND = 401;//申请退款

    public static final int ORDER_REFUND_RETURN = 402;//申请退货退款

    public static String HuaWeiToken = "";

    /**
     * MIUI_REGISTID defaults to null while X_JPUSH_ID and HuaWeiToken default to the empty string,
     * so an emptiness check on it must handle null first.
     */
    public static String MIUI_REGISTID;//小米推送 regisiid 如果需要推送消息，这个值不能为空

    public static String X_JPUSH_ID = "";//极光推送id 如果需要推送消息，这个值不能为空

    public static final long BANNER_TIME = 1000;//顶部banner 轮播间隔时间

    public static final String ADIDAS_APP = "adidas";//adidas app 的官方名称
    public static final String TOPSPORT_APP = "topsportsApp";//topsport app 的官方名称
}
