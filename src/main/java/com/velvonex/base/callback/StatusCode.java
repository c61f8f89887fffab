/*
 * Integer result codes for general success and failure, registration and login by each method,
 * role events, and WeChat outcomes.
 */
package com.velvonex.base.callback;

public class StatusCode {
    public static final int FAIL = 0;
    public static final int SUCCESS = 1;

    public static final int REGISTER_SUCCESS = 2;
    public static final int REGISTER_FAIL = 3;
    /**
     * UPDATE_LEVEL shares 3 with REGISTER_FAIL, and ENTER_SERVER and CREATE_ROLE below share 1 and
     * 2 with SUCCESS and REGISTER_SUCCESS. One switch cannot list both codes of such a pair,
     * because Java rejects duplicate case labels.
     */
    public static final int UPDATE_LEVEL = 3;
    public static final int LOGIN_SUCCESS = 4;
    public static final int LOGIN_FAIL = 5;
    public static final int ENTER_SERVER = 1;
    public static final int CREATE_ROLE = 2;
    public static final int QUICK_REGISTER_SUCCESS = 6;
    public static final int QUICK_REGISTER_FAIL = 7;
    public static final int PASSWORD_ERROR_FAIL = 8;

    public static final int ACCOUNT_REGISTER_SUCCESS = 9;
    public static final int ACCOUNT_REGISTER_FAIL = 10;
    public static final int ACCOUNT_LOGIN_SUCCESS = 11; //游客登录
    public static final int ACCOUNT_LOGIN_FAIL = 12;

    public static final int PHONE_REGISTER_SUCCESS = 13;
    public static final int PHONE_REGISTER_FAIL = 14;
    public static final int PHONE_LOGIN_SUCCESS = 15;
    public static final int PHONE_LOGIN_FAIL = 16;

    public static final int ONEKEY_REGISTER_SUCCESS = 17;
    public static final int ONEKEY_REGISTER_FAIL = 18;  //一键登录
    public static final int ONEKEY_LOGIN_SUCCESS = 19;
    public static final int ONEKEY_LOGIN_FAIL = 20;

    public static final int AUTO_LOGIN_SUCCESS = 21;
    public static final int AUTO_LOGIN_FAIL = 22;

    /**
     * The WeChat group puts failure (23) before success (24), so moving from a success code to its
     * fail code by one step does not work here.
     */
    public static final int WECHAT_LOGIN_FAIL = 23;
    public static final int WECHAT_LOGIN_SUCCESS = 24;
    public static final int WECHAT_REGISTER_SUCCESS = 25;
    public static final int WECHAT_NOT_INSTALLED = 26;
}
