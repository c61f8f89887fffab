/*
 * Shared names and codes for analytics events: field keys, module names that tag which flow an
 * event came from, and the integer or string codes written into those fields.
 */
package com.velvonex.base.statistics;

public class EventConstants {

    /**
     * Field keys; each is the literal name written into an event record, so changing a value
     * changes what downstream parsing sees.
     */
    public static final String CHANNEL = "channel";
    public static final String MODULE = "module";
    public static final String ACTION = "action";
    public static final String RESULT = "result";
    public static final String SCENE = "scene";
    public static final String TYPE = "type";
    public static final String BUTTON = "button";
    public static final String FAIL_DETAIL = "fail_detail";
    public static final String INFOMATION = "information";
    public static final String PAY_SCENE = "pay_scene";
    public static final String GAME_ORDER_ID = "game_order_id";
    public static final String PRODUCT_ID = "product_id";
    public static final String COUPON_CODE = "coupon_code";
    public static final String ROLE_ID = "role_id";
    public static final String SERVER_ID = "server_id";
    public static final String SWITCH_RESULT = "switch_result";

    /**
     * Module identifiers placed under the MODULE key to say which flow produced an event.
     */
    public static final String MODULE_AGENT_NOTIFY = "agentsdk_notify";
    public static final String MODULE_INIT = "agentsdk_init";
    public static final String MODULE_LOGIN = "agentsdk_login";
    public static final String MODULE_PAY = "agentsdk_pay";
    public static final String MODULE_REALNAME = "agentsdk_realname";
    public static final String MODULE_PRIVACY = "privacy_information";
    /**
     * Switch identifiers are strings, unlike the integer codes below, so they must be compared as
     * text.
     */
    public static final String PRIVACY_AGREEMENT_REMAND_SWITCH = "2";       //隐私协议弹窗开关
    public static final String QUICK_REG_PROTOCOL_SWITCH = "3";             //一键登录用户协议开关
    public static final String AGREEMENT_CONFIRM_SWITCH = "1";              //一键登录同意协议开关

    /**
     * Codes are only meaningful together with their key, because several share a value: EXIT_GAME,
     * AGENT_CALL_LOGOUT and CP_CALL are all 3.
     */
    public static final int FAIL = 0;
    public static final int SUCCEED = 1;
    public static final int FIRST_ACTIVE = 1;
    public static final int PRIVACY_UPDATE = 2;
    public static final int EXIT_GAME = 3;   //退出游戏日志
    public static final int PAY_SCENE_GAME = 1;
    public static final int AGENT_CALL_LOGOUT = 3;
    public static final int CP_CALL = 3;

    //星尘 sdk
    public static final String XCSDK = "xcsdk";
    /**
     * Built by suffixing XCSDK, so MODULE_XC_LOGIN evaluates to xcsdk_login; renaming XCSDK
     * renames all four modules.
     */
    public static final String MODULE_XC_LOGIN = XCSDK + "_login";
    public static final String MODULE_XC_PAY = XCSDK + "_pay";
    public static final String MODULE_XC_NOTIFY = XCSDK + "_notify";
    public static final String MODULE_XC_RED_DOT = XCSDK + "_badge";
    public static final String XC_LOGIN_TYPE = "login_type";
    /**
     * The two values written under the XC_LOGIN_TYPE key; 1 also equals XC_LOGIN_ACCOUNT, so the
     * key decides which is meant.
     */
    public static final int XC_LOGIN_TYPE_FIRST = 1;
    public static final int XC_LOGIN_TYPE_NO_FIRST = 2;
    /**
     * Login method codes are not contiguous (1, 4, 12 to 16), so code that range-checks them must
     * use these constants.
     */
    public static final int XC_LOGIN_ACCOUNT = 1;
    public static final int XC_LOGIN_ONE_KEY = 15;
    public static final int XC_LOGIN_PHONE = 12;
    public static final int XC_LOGIN_QUICK = 13;
    public static final int XC_LOGIN_AUTO = 4;
    public static final int XC_REGISTER_ACCOUNT = 14;
    public static final int XC_LOGIN_WECHAT = 16;

    /**
     * Page and button codes overlap in pairs (FIRST_REGISTER and BUTTON_ACCOUNT are both 1), so
     * the field they are written under tells them apart.
     */
    public static final int XC_PAGE_FIRST_REGISTER = 1;
    public static final int XC_PAGE_BUTTON_ACCOUNT = 1;
    public static final int XC_PAGE_ACCOUNT_REGISTER_LOGIN = 2;
    public static final int XC_PAGE_BUTTON_PHONE = 2;
    public static final int XC_PAGE_PHONE_REGISTER_LOGIN = 3;
    public static final int XC_PAGE_BUTTON_QUICK = 3;
    public static final int XC_PAGE_BUTTON_OTHER = 5;
    public static final int XC_PAGE_BUTTON_ONEKEY = 6;
    public static final int XC_USER_PROTOCOL_DIALOG = 3;
    public static final int XC_PRIVACY_PROTOCOL_DIALOG = 4;
    public static final int XC_PAGE_BUTTON_ALREADY_ACCOUNT = 4;
    public static final int XC_PAGE_BUTTON_WECHAT = 7;
    //切换账号提示
    public static final int XC_LOGIN_TIPS_SWITCH_ACCOUNT = 1;
    //存在已登录账号点击切换账号按钮
    public static final int XC_PERSON_CENTER_SWITCH_ACCOUNT = 2;

    public static final int XC_PAY_WECHAT = 5;
    public static final int XC_PAY_ALI = 6;
}
