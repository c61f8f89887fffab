/*
 * Holds endpoint addresses built by appending fixed paths to the hosts in RequestUrl; each one is
 * computed once when the class loads. Most use BASE_URL, which HttpHelper.postRequest swaps for
 * the spare host when useSpareUrl is on. The two event-report addresses use other hosts, so that
 * swap leaves them unchanged. useSpareUrl is shared mutable state: HttpHelper reads it before each
 * postRequest and sets it from its failure callback.
 */
package com.velvonex.base.network;

import com.velvonex.base.url.RequestUrl;

public class Url {
    //初始化
    public static final String BY_INIT = RequestUrl.BASE_URL + "/app/init";
    //激活设备
    static final String BY_DEVICE_ACTIVE = RequestUrl.BASE_URL + "/app/active";
    //悬浮窗
    static final String BY_FLOAT_WINDOW = RequestUrl.BASE_URL + "/app/float";
    //发送短信
    static final String BY_SEND_CODE = RequestUrl.BASE_URL + "/app/sms";
    //验证码验证
    static final String BY_CHECK_CODE = RequestUrl.BASE_URL + "/app/code";
    /**
     * Account creation and quick login, both under the /account path.
     */
    static final String BY_GENERATE_ACCOUNT = RequestUrl.BASE_URL + "/account/generate";
    static final String BY_QUICK_LOGIN = RequestUrl.BASE_URL + "/account/quick";
    //账号注册
    static final String BY_ACCOUNT_REGISTER = RequestUrl.BASE_URL + "/account/register";
    //账号密码登录
    static final String BY_ACCOUNT_LOGIN = RequestUrl.BASE_URL + "/account/login";
    //账户管理—手机登录
    static final String BY_PHONE_LOGIN = RequestUrl.BASE_URL + "/account/phoneLogin";
    //自动登录
    static final String BY_AUTO_LOGIN = RequestUrl.BASE_URL + "/account/autoLogin";
    //一键注册或登录
    static final String BY_ONE_KEY_LOGIN = RequestUrl.BASE_URL + "/account/oneKeyLogin";
    //更换token
    static final String BY_CHANGE_TOKEN = RequestUrl.BASE_URL + "/account/token";
    //用户信息详情
    public static final String BY_USER_INFO_DETAIL = RequestUrl.BASE_URL + "/profile/detail";
    //忘记密码
    static final String BY_FORGET_PASSWORD = RequestUrl.BASE_URL + "/profile/forgetPassword";
    //实名认证
    public static final String BY_CERTIFICATION = RequestUrl.BASE_URL + "/profile/auth";
    //用户在线状态
    public static final String BY_HEARTBEAT = RequestUrl.BASE_URL + "/log/online";
    //上传角色信息
    static final String BY_ROLE_LOG = RequestUrl.BASE_URL + "/log/role";
    //上报用户注册、升级、登录
    static final String BY_UPLOAD_USER_UP_DOWN_LOG = RequestUrl.BASE_URL + "/log/event";
    //查询订单支付状态
    static final String BY_ORDER_QUERY = RequestUrl.BASE_URL + "/go/status";
    //自动领券
    static final String BY_AUTO_GET_COUPON = RequestUrl.BASE_URL + "/coupon/autoExchange";
    /**
     * Order placement, third-party login, order setup, payment proof, app log, micro-game link and
     * share info.
     */
    static final String BY_ORDER = RequestUrl.BASE_URL + "/go/place";
    static final String BY_OAUTH = RequestUrl.BASE_URL + "/account/thirdLogin";
    public static final String BY_GET_ORDER = RequestUrl.BASE_URL + "/go/init";
    static final String BY_SEND_PAY_PROOF = RequestUrl.BASE_URL + "/go/verify";
    static final String BY_LOG_APP = RequestUrl.BASE_URL + "/log/app";
    static final String BY_GET_MICRO_GAME_URL = RequestUrl.BASE_URL + "/app/micro";
    static final String BY_SHARE_INFO = RequestUrl.BASE_URL + "/app/share";
    //获取vip信息
    static final String BY_GET_VIP_INFO = RequestUrl.BASE_URL + "/app/vip";
    //获取提醒消息列表
    static final String BY_GET_MESSAGE_LIST = RequestUrl.BASE_URL + "/profile/message";
    //提醒我玩消息订阅
    static final String BY_NOTIFY_SUBSCRIBE = RequestUrl.BASE_URL + "/profile/subscribe";
    public static final String GO_CALLBACK = RequestUrl.BASE_URL + "/go/callback";

    /**
     * These sit on the event-tracking hosts rather than BASE_URL, so the spare-host rewrite in
     * postRequest never changes them.
     */
    public static final String BY_EVENT_TRACK = RequestUrl.EVENT_TRACK_URL + "/api/v1/sdk/report";
    public static final String BY_EVENT_TRACK_BAI_YOU = RequestUrl.EVENT_TRACK_URL_BAI_YOU + "/api/v1/sdk/report";

    /**
     * Red-envelope popup and anchor-place endpoints under /red_envelope/mq.
     */
    public static final String RED_ENVELOPE_POPUP = RequestUrl.BASE_URL + "/red_envelope/mq/popup";
    public static final String RED_ENVELOPE_PLACE =
            RequestUrl.BASE_URL + "/red_envelope/mq/anchor/place";

    /**
     * Order placement for the savings card, under /savings_card/go.
     */
    public static final String SAVINGS_GO_PLACE = RequestUrl.BASE_URL + "/savings_card/go/place";

    public static final String BY_LOG_AD = RequestUrl.BASE_URL + "/log/ad";   //广告行为日志
    public static final String BY_LOG_BEHAVIOR = RequestUrl.BASE_URL + "/log/behavior"; //用户行为日志

    /**
     * App callback endpoint, separate from the /go/callback address above.
     */
    public static final String BY_APP_CALLBACK = RequestUrl.BASE_URL + "/app/callback";

    //SDK例行更新验证
    public static final String RED_DOT_INIT = RequestUrl.BASE_URL + "/red_dot/init";

    //SDK例行更新列表
    public static final String RED_DOT_LIST = RequestUrl.BASE_URL + "/red_dot/list";

    //SDK例行更新监测上报
    public static final String RED_DOT_CLICK = RequestUrl.BASE_URL + "/red_dot/click";

    //微信登录
    public static final String BY_WECHAT_LOGIN = RequestUrl.BASE_URL + "/account/wechatLogin";

    // 判断当前是否使用备用地址，首次为false，只要请求接口有异常就一直使用备用地址
    public static boolean useSpareUrl = false;
    /**
     * Gives SPARE_URL while the flag is on and BASE_URL otherwise. postRequest calls this only
     * after seeing the flag on, so there it gives the spare host.
     */
    public static String getDomainUrl() {
        return useSpareUrl ? RequestUrl.SPARE_URL : RequestUrl.BASE_URL;
    }
}
