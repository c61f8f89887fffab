package com.velvonex.plugin.floatmenu.submenu;

/**
 * 二级菜单配置
 */
public class SubmenuConfig {

    /** 账号 */
    public static final int PAGE_ACCOUNT = 1;
    /** 打开优惠券 */
    public static final int PAGE_COUPONS = 2;
    /** 打开礼包 */
    public static final int PAGE_GIFT = 3;
    /** 打开消息 */
    public static final int PAGE_MESSAGE = 4;
    /** 打开VIP */
    public static final int PAGE_VIP = 5;
    /** 打开抢红包 */
    public static final int PAGE_RED_ENVELOPE = 6;
    /** 打开福利 */
    public static final int PAGE_WELFARE = 7;
    /** 打开客服 */
    public static final int PAGE_CUSTOMER_SERVICE = 8;
    /** 打开工单 */
    public static final int PAGE_WORK_ORDER = 9;
    /** 打开FAQ */
    public static final int PAGE_FAQ = 10;
    /** 打开金卡页 */
    public static final int PAGE_MONEY_CARD = 11;
    /** 打开商城 */
    public static final int PAGE_YL_MALL = 12;


    /** App跳转 */
    public static final int JUMP_TYPE_APP = 1;
    /** 页面跳转 */
    public static final int JUMP_TYPE_PAGE = 2;
    /** 浏览器跳转 */
    public static final int JUMP_TYPE_BROWSER = 3;
    /** H5页面跳转 */
    public static final int JUMP_TYPE_H5 = 4;
    /** 需要登录的三方 */
    public static final int JUMP_TYPE_BROWSER_LOGIN = 5;
}
