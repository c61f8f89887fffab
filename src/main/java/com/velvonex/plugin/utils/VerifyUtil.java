/*
 * Checks phone numbers, account names and passwords against fixed patterns; each check returns
 * false for null and needs the whole string to match.
 */
package com.velvonex.plugin.utils;

import java.util.regex.Pattern;

/**
 * Input rules of the login screens.
 */
public class VerifyUtil {

    // 手机号：1开头的11位数字
    private static final Pattern PHONE = Pattern.compile("^1[3-9]\\d{9}$");
    // 账号：6-20位英文加数字
    private static final Pattern ACCOUNT = Pattern.compile("^(?=.*[A-Za-z])(?=.*\\d)[A-Za-z\\d]{6,20}$");
    // 密码：6-20位，不含空白
    private static final Pattern PASSWORD = Pattern.compile("^\\S{6,20}$");

    private VerifyUtil() {
    }

    /**
     * The second digit must be 3 to 9, so 12000000000 fails.
     */
    public static boolean isPhoneNumberLegal(String phone) {
        return phone != null && PHONE.matcher(phone).matches();
    }

    /**
     * Needs at least one letter and one digit, so abcdef fails while abc123 passes.
     */
    public static boolean isAccountLegal(String account) {
        return account != null && ACCOUNT.matcher(account).matches();
    }

    public static boolean isPasswordLegal(String password) {
        return password != null && PASSWORD.matcher(password).matches();
    }
}
