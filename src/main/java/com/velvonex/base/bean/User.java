/*
 * Carries the signed-in account's identity, login type, credentials, real-name verification, VIP
 * and wallet values as a plain Serializable holder. Each accessor reads or writes its field
 * unchanged, except getInsensitivePhoneNumber, which masks the middle digits of the stored phone
 * number for display. UserType lists the numeric login kinds that userType may hold, although the
 * setter accepts any int. toString renders the whole object as JSON through Gson.
 */
package com.velvonex.base.bean;

import com.google.gson.Gson;

import java.io.Serializable;

public class User implements Serializable {

    private String userId;
    /**
     * Zero until set, and 0 matches no UserType constant.
     */
    private int userType;
    private String userName;
    private String password;
    private String accessToken;
    private String phoneNumber;
    private String authorizeCode;
    private String realName;
    private String idCard;
    private int age;
    private int authIdentity;
    private boolean countryCertification;
    private boolean strictTouristMode;
    private int certificationStatus;
    private String pi;
    private int certificationFailureTime;
    private String certificationFailureContent;
    private int interval;  // 间隔时间
    private boolean isRegister;  // 账号是否是新创建的账号
    /**
     * The explicit false matches the default for a boolean field, so a fresh User, or one built by
     * Gson from JSON without this key, reads as not adult until setAdult is called.
     */
    private boolean isAdult = false;  // 账号是否已经是成年人
    /**
     * An int here, unlike the text VIP level in Role, so there is no "-1" fallback and an unset
     * value reads 0.
     */
    private int vipLevel;
    private double vipScore;
    private double vipNextScore;
    private boolean moneySaveCard;
    private String firstPayTime;
    private int walletStatus;
    private float walletBalanceMoney;
    private boolean whetherChangePassword;
    private boolean whetherBindPhone;
    private boolean showBindPhoneView;

    public boolean whetherShowBindPhoneView() {
        return showBindPhoneView;
    }

    public void setShowBindPhoneView(boolean showBindPhoneView) {
        this.showBindPhoneView = showBindPhoneView;
    }

    /**
     * Returns the stored code as given; nothing here checks it against the UserType constants.
     */
    public int getUserType() {
        return userType;
    }

    public void setUserType(int userType) {
        this.userType = userType;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    /**
     * Masks with a regex that keeps the first three digits of a run of seven or more digits,
     * replaces the greedy middle with four asterisks and keeps the last four, so "13812345678"
     * becomes "138****5678". A run of exactly seven digits such as "1234567" becomes
     * "123****4567", which is longer than the input. Text with no such run, for example "12345",
     * comes back unchanged, and null or empty gives "" instead of null.
     */
    public String getInsensitivePhoneNumber() {
        return phoneNumber == null || phoneNumber.isEmpty() ? "" : phoneNumber.replaceAll("(\\d{3})\\d*(\\d{4})", "$1****$2");
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    public int getAge() {
        return age;
    }

    public void setAge(int age) {
        this.age = age;
    }

    public String getAccessToken() {
        return accessToken;
    }

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }

    public String getAuthorizeCode() {
        return authorizeCode;
    }

    public void setAuthorizeCode(String authorizeCode) {
        this.authorizeCode = authorizeCode;
    }

    public String getRealName() {
        return realName;
    }

    public void setRealName(String realName) {
        this.realName = realName;
    }

    public String getIdCard() {
        return idCard;
    }

    public void setIdCard(String idCard) {
        this.idCard = idCard;
    }

    public int getAuthIdentity() {
        return authIdentity;
    }

    public void setAuthIdentity(int authIdentity) {
        this.authIdentity = authIdentity;
    }

    public boolean isCountryCertification() {
        return countryCertification;
    }

    public void setCountryCertification(boolean countryCertification) {
        this.countryCertification = countryCertification;
    }

    public boolean isStrictTouristMode() {
        return strictTouristMode;
    }

    public void setStrictTouristMode(boolean strictTouristMode) {
        this.strictTouristMode = strictTouristMode;
    }

    public int getCertificationStatus() {
        return certificationStatus;
    }

    public void setCertificationStatus(int certificationStatus) {
        this.certificationStatus = certificationStatus;
    }


    public String getPi() {
        return pi;
    }

    public void setPi(String pi) {
        this.pi = pi;
    }

    public int getCertificationFailureTime() {
        return certificationFailureTime;
    }

    public void setCertificationFailureTime(int certificationFailureTime) {
        this.certificationFailureTime = certificationFailureTime;
    }

    public String getCertificationFailureContent() {
        return certificationFailureContent;
    }

    public void setCertificationFailureContent(String certificationFailureContent) {
        this.certificationFailureContent = certificationFailureContent;
    }

    public int getInterval() {
        return interval;
    }

    public void setInterval(int interval) {
        this.interval = interval;
    }

    public boolean whetherChangePassword() {
        return whetherChangePassword;
    }

    public void setWhetherChangePassword(boolean whetherChangePassword) {
        this.whetherChangePassword = whetherChangePassword;
    }

    public boolean whetherBindPhone() {
        return whetherBindPhone;
    }

    public void setWhetherBindPhone(boolean whetherBindPhone) {
        this.whetherBindPhone = whetherBindPhone;
    }

    /**
     * Backed by the field isRegister, so the setter drops the prefix (setRegister) while Gson's
     * JSON key stays "isRegister", not "register".
     */
    public boolean isRegister() {
        return isRegister;
    }

    public void setRegister(boolean register) {
        isRegister = register;
    }

    public boolean isAdult() {
        return isAdult;
    }

    public void setAdult(boolean adult) {
        isAdult = adult;
    }

    public int getVipLevel() {
        return vipLevel;
    }

    public void setVipLevel(int vipLevel) {
        this.vipLevel = vipLevel;
    }

    public double getVipScore() {
        return vipScore;
    }

    public void setVipScore(double vipScore) {
        this.vipScore = vipScore;
    }

    public double getVipNextScore() {
        return vipNextScore;
    }

    public void setVipNextScore(double vipNextScore) {
        this.vipNextScore = vipNextScore;
    }

    public boolean isMoneySaveCard() {
        return moneySaveCard;
    }

    public void setMoneySaveCard(boolean moneySaveCard) {
        this.moneySaveCard = moneySaveCard;
    }

    public String getFirstPayTime() {
        return firstPayTime;
    }

    public void setFirstPayTime(String firstPayTime) {
        this.firstPayTime = firstPayTime;
    }

    public int getWalletStatus() {
        return walletStatus;
    }

    public void setWalletStatus(int walletStatus) {
        this.walletStatus = walletStatus;
    }

    /**
     * Held as a float, so amounts with many decimal places can come back rounded to float
     * precision.
     */
    public float getWalletBalanceMoney() {
        return walletBalanceMoney;
    }

    public void setWalletBalanceMoney(float walletBalanceMoney) {
        this.walletBalanceMoney = walletBalanceMoney;
    }

    /**
     * Gson names each key after the field, not the accessor, and writes every field except null
     * ones, so renaming a field changes this output.
     */
    @Override
    public String toString() {
        Gson gson = new Gson();
        return gson.toJson(this);
    }

    /**
     * Numeric login kinds for userType. No constant takes the value 4, so the codes are not
     * consecutive.
     */
    public static class UserType {
        /**
         * 游客登录
         */
        public static final int ACCOUNT = 1;

        /**
         * 手机号登录
         */
        public static final int PHONE = 2;

        /**
         * 一键登录
         */
        public static final int ONE_KEY_PHONE = 3;
        /**
         * 微信登录
         */
        public static final int WECHAT = 5;

    }

}
