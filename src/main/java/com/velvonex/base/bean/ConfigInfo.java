/*
 * Groups static nested holder classes, each a bundle of settings kept in private fields behind
 * plain getters and setters; the outer class has no state or methods of its own. No method
 * validates, converts or links values across holders, so every setter stores exactly what it is
 * given and every getter returns it. Strings start as empty text and switches as false, with two
 * exceptions: ToponParamInfo leaves its fields null, and SDKStatisticsInfo starts its report
 * switch as true. Most holders override toString for log output, and one does so through Gson
 * serialization.
 */
package com.velvonex.base.bean;

import com.google.gson.Gson;
import com.google.gson.JsonObject;

/**
 * Serves only as a namespace: every member is a public static nested class, so a holder is built
 * as new ConfigInfo.SwitchInfo() with no outer instance.
 */
public class ConfigInfo {

    /**
     * A fresh instance has the tip off, a count of 0 and empty text, and the three fields are set
     * independently of one another.
     */
    public static class TipsInfo {
        //    是否展示登录提示
        private boolean showLoginTips = false;
        //    进入BBS页面提示开始的登录次数
        private int loginTimes;
        //    登录提示内容
        private String loginTipsContent = "";

        /**
         * Turning this switch on or off leaves loginTimes and loginTipsContent unchanged.
         */
        public boolean isShowLoginTips() {
            return showLoginTips;
        }

        public void setShowLoginTips(boolean showLoginTips) {
            this.showLoginTips = showLoginTips;
        }

        public int getLoginTimes() {
            return loginTimes;
        }

        /**
         * Any int is stored unchecked, so zero or a negative count is kept as given.
         */
        public void setLoginTimes(int loginTimes) {
            this.loginTimes = loginTimes;
        }

        public String getLoginTipsContent() {
            return loginTipsContent;
        }

        /**
         * Accepts null in place of the empty default, after which toString prints
         * loginTipsContent='null'.
         */
        public void setLoginTipsContent(String loginTipsContent) {
            this.loginTipsContent = loginTipsContent;
        }

        @Override
        public String toString() {
            // A fresh instance prints TipsInfo{showLoginTips=false, loginTimes=0,
            // loginTipsContent=''}; the single quotes keep empty text visible in logs.
            return "TipsInfo{" +
                    "showLoginTips=" + showLoginTips +
                    ", loginTimes=" + loginTimes +
                    ", loginTipsContent='" + loginTipsContent + '\'' +
                    '}';
        }
    }

    /**
     * Has no toString override, so printing it gives the default class name and hash rather than
     * the text.
     */
    public static class DeleteTipsInfo {
        //删除提示
        private String deleteTipsContent = "";

        /**
         * Empty until set, so isEmpty() works without a null check unless a caller has stored
         * null.
         */
        public String getDeleteTipsContent() {
            return deleteTipsContent;
        }

        public void setDeleteTipsContent(String deleteTipsContent) {
            this.deleteTipsContent = deleteTipsContent;
        }

    }

    /*渠道更新信息*/
    public static class UpdateApkInfo {

        //    是否更新
        private boolean isUpdate = false;
        //    是否强制更新
        private boolean isForceUpdate = false;
        //    下载地址
        private String packageUrl = "";
        //    安装包的大小
        private String packageSize = "";

        public String getPackageUrl() {
            return packageUrl;
        }

        /**
         * No format check is made, so an empty or relative value is stored as is.
         */
        public void setPackageUrl(String packageUrl) {
            this.packageUrl = packageUrl;
        }

        public String getPackageSize() {
            return packageSize;
        }

        /**
         * The size is kept as text, so whatever unit or formatting the value carries passes
         * through unparsed.
         */
        public void setPackageSize(String packageSize) {
            this.packageSize = packageSize;
        }

        public boolean isForceUpdate() {
            return isForceUpdate;
        }

        /**
         * The force flag and the update flag are independent, so setting force to true does not
         * set isUpdate.
         */
        public void setForceUpdate(boolean forceUpdate) {
            isForceUpdate = forceUpdate;
        }

        public boolean isUpdate() {
            return isUpdate;
        }

        public void setUpdate(boolean update) {
            isUpdate = update;
        }

        @Override
        public String toString() {
            // A fresh instance prints UpdateApkInfo{isUpdate=false, isForceUpdate=false,
            // packageUrl='', packageSize=''}.
            return "UpdateApkInfo{" +
                    "isUpdate=" + isUpdate +
                    ", isForceUpdate=" + isForceUpdate +
                    ", packageUrl='" + packageUrl + '\'' +
                    ", packageSize='" + packageSize + '\'' +
                    '}';
        }
    }

    /**
     * Both strings start empty, the setters accept any value including null, and there is no
     * toString override.
     */
    public static class ContactInfo {
        //联系微信公众号
        private String gongZhongHao = "";
        //游戏简称
        private String gameShortName = "";

        public String getGongZhongHao() {
            return gongZhongHao;
        }

        public void setGongZhongHao(String gongZhongHao) {
            this.gongZhongHao = gongZhongHao;
        }

        public String getGameShortName() {
            return gameShortName;
        }

        public void setGameShortName(String gameShortName) {
            this.gameShortName = gameShortName;
        }
    }

    /**
     * Each switch starts off. The readers are named whetherSend… instead of using an is or get
     * prefix, so JavaBeans introspection does not report them as properties and callers must
     * invoke them directly.
     */
    public static class LogSwitchInfo {
        //    心跳请求是否开关，true:打开，false:关闭
        private boolean whetherSendHeartbeat = false;
        //    角色信息采集开关，true:打开，false:关闭
        private boolean whetherSendRoleInfo = false;
        //    关键事件采集开关，true:打开，false:关闭
        private boolean whetherSendUserEvent = false;
        //    所有日志采集开关，true:打开，false:关闭
        private boolean whetherSendAppLog = false;

        public boolean whetherSendHeartbeat() {
            return whetherSendHeartbeat;
        }

        public void setWhetherSendHeartbeat(boolean whetherSendHeartbeat) {
            this.whetherSendHeartbeat = whetherSendHeartbeat;
        }

        public boolean whetherSendRoleInfo() {
            return whetherSendRoleInfo;
        }

        public void setWhetherSendRoleInfo(boolean whetherSendRoleInfo) {
            this.whetherSendRoleInfo = whetherSendRoleInfo;
        }

        public boolean whetherSendUserEvent() {
            return whetherSendUserEvent;
        }

        public void setWhetherSendUserEvent(boolean whetherSendUserEvent) {
            this.whetherSendUserEvent = whetherSendUserEvent;
        }

        public boolean whetherSendAppLog() {
            return whetherSendAppLog;
        }

        /**
         * Only this one field is written, so turning on the all-logs switch leaves the heartbeat,
         * role and event switches as they were.
         */
        public void setWhetherSendAppLog(boolean whetherSendAppLog) {
            this.whetherSendAppLog = whetherSendAppLog;
        }
    }

    /**
     * Unlike the other holders, its fields have no initializers, so appId, appKey and placementIds
     * stay null until set.
     */
    public static class ToponParamInfo {

        private String appId;
        private String appKey;
        /**
         * Kept as a Gson JsonObject tree rather than a typed map, so lookups go by key through
         * JsonObject accessors.
         */
        private JsonObject placementIds;

        public String getAppId() {
            return appId;
        }

        public void setAppId(String appId) {
            this.appId = appId;
        }

        public String getAppKey() {
            return appKey;
        }

        public void setAppKey(String appKey) {
            this.appKey = appKey;
        }

        /**
         * Returns the stored tree itself, so changes a caller makes to it also change this
         * holder's state.
         */
        public JsonObject getPlacementIds() {
            return placementIds;
        }

        /**
         * Keeps the caller's reference, so later edits the caller makes to that tree show up here
         * too.
         */
        public void setPlacementIds(JsonObject placementIds) {
            this.placementIds = placementIds;
        }


        @Override
        public String toString() {
            // Values print unquoted, so a fresh instance gives ToponParamInfo{appId=null,
            // appKey=null, placementIds=null}, while a set JsonObject prints as its JSON text.
            return "ToponParamInfo{" +
                    "appId=" + appId +
                    ", appKey=" + appKey +
                    ", placementIds=" + placementIds +
                    '}';
        }
    }

    /**
     * Each of the eight share keys starts as empty text; every id and its matching secret are
     * stored separately, with nothing tying a pair together.
     */
    public static class ShareParamInfo {
        private String umengAppKey = "";
        private String umengWeiXinAppId = "";
        private String umengWeiXinAppSecret = "";
        private String umengQQAppId = "";
        private String umengQQAppSecret = "";
        private String umengSinaAppId = "";
        private String umengSinaAppSecret = "";
        private String umengSinaAuthCallbackUrl = "";

        public String getUmengAppKey() {
            return umengAppKey;
        }

        public void setUmengAppKey(String umengAppKey) {
            this.umengAppKey = umengAppKey;
        }

        public String getUmengWeiXinAppId() {
            return umengWeiXinAppId;
        }

        public void setUmengWeiXinAppId(String umengWeiXinAppId) {
            this.umengWeiXinAppId = umengWeiXinAppId;
        }

        public String getUmengWeiXinAppSecret() {
            return umengWeiXinAppSecret;
        }

        public void setUmengWeiXinAppSecret(String umengWeiXinAppSecret) {
            this.umengWeiXinAppSecret = umengWeiXinAppSecret;
        }

        public String getUmengQQAppId() {
            return umengQQAppId;
        }

        public void setUmengQQAppId(String umengQQAppId) {
            this.umengQQAppId = umengQQAppId;
        }

        public String getUmengQQAppSecret() {
            return umengQQAppSecret;
        }

        public void setUmengQQAppSecret(String umengQQAppSecret) {
            this.umengQQAppSecret = umengQQAppSecret;
        }

        public String getUmengSinaAppId() {
            return umengSinaAppId;
        }

        public void setUmengSinaAppId(String umengSinaAppId) {
            this.umengSinaAppId = umengSinaAppId;
        }

        public String getUmengSinaAppSecret() {
            return umengSinaAppSecret;
        }

        public void setUmengSinaAppSecret(String umengSinaAppSecret) {
            this.umengSinaAppSecret = umengSinaAppSecret;
        }

        public String getUmengSinaAuthCallbackUrl() {
            return umengSinaAuthCallbackUrl;
        }

        public void setUmengSinaAuthCallbackUrl(String umengSinaAuthCallbackUrl) {
            this.umengSinaAuthCallbackUrl = umengSinaAuthCallbackUrl;
        }

        @Override
        public String toString() {
            // Prints all eight fields in declaration order, each wrapped in single quotes.
            return "ShareParamInfo{" +
                    "umengAppKey='" + umengAppKey + '\'' +
                    ", umengWeiXinAppId='" + umengWeiXinAppId + '\'' +
                    ", umengWeiXinAppSecret='" + umengWeiXinAppSecret + '\'' +
                    ", umengQQAppId='" + umengQQAppId + '\'' +
                    ", umengQQAppSecret='" + umengQQAppSecret + '\'' +
                    ", umengSinaAppId='" + umengSinaAppId + '\'' +
                    ", umengSinaAppSecret='" + umengSinaAppSecret + '\'' +
                    ", umengSinaAuthCallbackUrl='" + umengSinaAuthCallbackUrl + '\'' +
                    '}';
        }
    }

    /**
     * Holds seventeen link strings, all starting empty; no setter checks that a value is a
     * well-formed URL.
     */
    public static class UrlInfo {
        //      用户协议地址
        private String agreementConfirmUrl = "";
        //      用户协议更新地址
        private String agreementUpdateUrl = "";
        //      官网注册地址
        private String registerUrl = "";
        //      隐私政策模板地址
        private String privacyTemplateUrl = "";
        //      隐私政策地址
        private String privacyUrl = "";
        //       权限申请提示地址
        private String permissionAgreementUrl = "";
        //      删除协议地址
        private String deleteAgreementUrl = "";
        //      支付跳转地址
        private String payUrl = "";
        //      实名认证客服跳转地址
        private String certificationCustomerUrl = "";
        //      优惠券规则
        private String couponDescUrl = "";
        //      公告页
        private String noticeUrl = "";
        //      优惠券互通页地址
        private String couponNoticeUrl = "";
        //      第二个SDK服务器地址
        private String server2Url = "";
        //        权限申请弹窗地址
        private String permissionRequestUrl = "";
        //        红包跳转地址
        private String redEnvelopeUrl = "";
        //        红包图标实心地址
        private String redEnvelopeIconSolidUrl = "";
        //        红包图标一半地址
        private String redEnvelopeIconHalfUrl = "";

        public String getAgreementConfirmUrl() {
            return agreementConfirmUrl;
        }

        public void setAgreementConfirmUrl(String agreementConfirmUrl) {
            this.agreementConfirmUrl = agreementConfirmUrl;
        }

        public String getAgreementUpdateUrl() {
            return agreementUpdateUrl;
        }

        public void setAgreementUpdateUrl(String agreementUpdateUrl) {
            this.agreementUpdateUrl = agreementUpdateUrl;
        }

        public String getRegisterUrl() {
            return registerUrl;
        }

        public void setRegisterUrl(String registerUrl) {
            this.registerUrl = registerUrl;
        }

        public String getPrivacyTemplateUrl() {
            return privacyTemplateUrl;
        }

        public void setPrivacyTemplateUrl(String privacyTemplateUrl) {
            this.privacyTemplateUrl = privacyTemplateUrl;
        }

        public String getPermissionAgreementUrl() {
            return permissionAgreementUrl;
        }

        public void setPermissionAgreementUrl(String permissionAgreementUrl) {
            this.permissionAgreementUrl = permissionAgreementUrl;
        }

        public String getDeleteAgreementUrl() {
            return deleteAgreementUrl;
        }

        public void setDeleteAgreementUrl(String deleteAgreementUrl) {
            this.deleteAgreementUrl = deleteAgreementUrl;
        }

        public String getPrivacyUrl() {
            return privacyUrl;
        }

        public void setPrivacyUrl(String privacyUrl) {
            this.privacyUrl = privacyUrl;
        }

        public String getPayUrl() {
            return payUrl;
        }

        public void setPayUrl(String payUrl) {
            this.payUrl = payUrl;
        }

        public String getCertificationCustomerUrl() {
            return certificationCustomerUrl;
        }

        public void setCertificationCustomerUrl(String certificationCustomerUrl) {
            this.certificationCustomerUrl = certificationCustomerUrl;
        }

        public String getCouponDescUrl() {
            return couponDescUrl;
        }

        public void setCouponDescUrl(String couponDescUrl) {
            this.couponDescUrl = couponDescUrl;
        }

        public String getNoticeUrl() {
            return noticeUrl;
        }

        public void setNoticeUrl(String noticeUrl) {
            this.noticeUrl = noticeUrl;
        }

        public String getCouponNoticeUrl() {
            return couponNoticeUrl;
        }

        public void setCouponNoticeUrl(String couponNoticeUrl) {
            this.couponNoticeUrl = couponNoticeUrl;
        }

        public void setServer2Url(String server2Url) {
            this.server2Url = server2Url;
        }

        public String getServer2Url() {
            return server2Url;
        }

        public String getPermissionRequestUrl() {
            return permissionRequestUrl;
        }

        public void setPermissionRequestUrl(String permissionRequestUrl) {
            this.permissionRequestUrl = permissionRequestUrl;
        }

        public String getRedEnvelopeUrl() {
            return redEnvelopeUrl;
        }

        public void setRedEnvelopeUrl(String redEnvelopeUrl) {
            this.redEnvelopeUrl = redEnvelopeUrl;
        }

        public String getRedEnvelopeIconSolidUrl() {
            return redEnvelopeIconSolidUrl;
        }

        public void setRedEnvelopeIconSolidUrl(String redEnvelopeIconSolidUrl) {
            this.redEnvelopeIconSolidUrl = redEnvelopeIconSolidUrl;
        }

        public String getRedEnvelopeIconHalfUrl() {
            return redEnvelopeIconHalfUrl;
        }

        public void setRedEnvelopeIconHalfUrl(String redEnvelopeIconHalfUrl) {
            this.redEnvelopeIconHalfUrl = redEnvelopeIconHalfUrl;
        }

        @Override
        public String toString() {
            // Lists the fields from registerUrl onward, with the half icon before the solid one.
            // agreementConfirmUrl and agreementUpdateUrl are not part of this text, so read their
            // getters when logging them.
            return "UrlInfo{" +
                    "registerUrl='" + registerUrl + '\'' +
                    ", privacyTemplateUrl='" + privacyTemplateUrl + '\'' +
                    ", privacyUrl='" + privacyUrl + '\'' +
                    ", permissionAgreementUrl='" + permissionAgreementUrl + '\'' +
                    ", deleteAgreementUrl='" + deleteAgreementUrl + '\'' +
                    ", payUrl='" + payUrl + '\'' +
                    ", certificationCustomerUrl='" + certificationCustomerUrl + '\'' +
                    ", couponDescUrl='" + couponDescUrl + '\'' +
                    ", noticeUrl='" + noticeUrl + '\'' +
                    ", couponNoticeUrl='" + couponNoticeUrl + '\'' +
                    ", server2Url='" + server2Url + '\'' +
                    ", permissionRequestUrl='" + permissionRequestUrl + '\'' +
                    ", redEnvelopeUrl='" + redEnvelopeUrl + '\'' +
                    ", redEnvelopeIconHalfUrl='" + redEnvelopeIconHalfUrl + '\'' +
                    ", redEnvelopeIconSolidUrl='" + redEnvelopeIconSolidUrl + '\'' +
                    '}';
        }
    }

    /**
     * The int modes are stored without range checks, so a value outside the codes noted on each
     * field is kept exactly as given.
     */
    public static class SwitchInfo {
        //      是否显示一键登录
        private boolean isShowOneKeyLogin = false;
        //        是否显示登录页协议
        private boolean isShowAgreementConfirm = false;
        //      是否展示隐私政策按钮
        private boolean isShowPrivacy = false;
        //      是否展示用户协议按钮
        private boolean isShowUserProtocol = false;
        //        是否重新展示隐私政策弹窗
        private boolean isReShowPrivacy = false;
        //        登录页面是否显示权限申请弹窗
        private boolean isShowPermissionAgreement = false;
//      注册方式 0=全部都可以；1=仅手机号；2=仅用户名
        private int registerWay;
        //     模拟器是否可以注册：0=全部都可以；1=手机可以；2=都不可以
        private int emulatorRegisterWay;
        //     「已登陆」切换支付SDK：true切换，否则false
        private boolean whetherUseXingchenPay;
        //      一键登录APPID
        private String oneKeyAppId = "";
        //      快捷注册 登录方式 是否需要选择
        private boolean isQuickRegNeedSelect = false;
        //      开关是否开启权限申请（权限申请弹窗是否弹出）
        private boolean isPermissionRequest = false;
        //     权限申请弹窗功能控制：0=关闭，1=android12及以上弹窗，2=android12以下弹窗
        private int permissionTipStatus=0;

        /**
         * Independent of oneKeyAppId, so this flag can be true while the id is still empty.
         */
        public boolean isShowOneKeyLogin() {
            return isShowOneKeyLogin;
        }

        public void setShowOneKeyLogin(boolean showOneKeyLogin) {
            isShowOneKeyLogin = showOneKeyLogin;
        }

        public boolean isShowAgreementConfirm() {
            return isShowAgreementConfirm;
        }

        public void setShowAgreementConfirm(boolean showAgreementConfirm) {
            isShowAgreementConfirm = showAgreementConfirm;
        }

        public boolean isShowPrivacy() {
            return isShowPrivacy;
        }

        public void setShowPrivacy(boolean showPrivacy) {
            isShowPrivacy = showPrivacy;
        }

        public boolean isShowUserProtocol() {
            return isShowUserProtocol;
        }

        public void setShowUserProtocol(boolean showUserProtocol) {
            isShowUserProtocol = showUserProtocol;
        }

        public boolean isReShowPrivacy() {
            return isReShowPrivacy;
        }

        public void setReShowPrivacy(boolean reShowPrivacy) {
            isReShowPrivacy = reShowPrivacy;
        }

        public boolean isShowPermissionAgreement() {
            return isShowPermissionAgreement;
        }

        public void setShowPermissionAgreement(boolean showPermissionAgreement) {
            isShowPermissionAgreement = showPermissionAgreement;
        }


        public int getRegisterWay() {
            return registerWay;
        }

        /**
         * A fresh instance holds 0, and any int passed in is stored unchanged; the same holds for
         * setEmulatorRegisterWay.
         */
        public void setRegisterWay(int registerWay) {
            this.registerWay = registerWay;
        }

        public int getEmulatorRegisterWay() {
            return emulatorRegisterWay;
        }

        public void setEmulatorRegisterWay(int emulatorRegisterWay) {
            this.emulatorRegisterWay = emulatorRegisterWay;
        }

        public boolean getWhetherUseXingchenPay() {
            return whetherUseXingchenPay;
        }

        public void setWhetherUseXingchenPay(boolean whetherUseXingchenPay) {
            this.whetherUseXingchenPay = whetherUseXingchenPay;
        }

        public String getOneKeyAppId() {
            return oneKeyAppId;
        }

        public void setOneKeyAppId(String oneKeyAppId) {
            this.oneKeyAppId = oneKeyAppId;
        }

        public boolean isQuickRegNeedSelect() {
            return isQuickRegNeedSelect;
        }

        public void setQuickRegNeedSelect(boolean quickRegNeedSelect) {
            isQuickRegNeedSelect = quickRegNeedSelect;
        }

        /**
         * Returns the explicitly initialized 0 until a setter changes it.
         */
        public int getPermissionTipStatus() {
            return permissionTipStatus;
        }

        public void setPermissionTipStatus(int permissionTipStatus) {
            this.permissionTipStatus = permissionTipStatus;
        }

        @Override
        public String toString() {
            // Covers only the display flags, oneKeyAppId and the last two switches. The register
            // modes, the pay switch, the agreement and permission-agreement flags and the tip
            // status are left out. The final two booleans are quoted and print as
            // isQuickRegNeedSelect='false'.
            return "SwitchInfo{" +
                    "isShowOneKeyLogin=" + isShowOneKeyLogin +
                    ", isShowPrivacy=" + isShowPrivacy +
                    ", isShowUserProtocol=" + isShowUserProtocol +
                    ", isReShowPrivacy=" + isReShowPrivacy +
                    ", oneKeyAppId='" + oneKeyAppId + '\'' +
                    ", isQuickRegNeedSelect='" + isQuickRegNeedSelect + '\'' +
                    ", isPermissionRequest='" + isPermissionRequest + '\'' +
                    '}';
        }
    }

    /**
     * Both values are 0 until set, and this class does not fix the unit of the interval.
     */
    public static class PayConfigInfo {
        //     创建订单查询订单次数
        private int orderPollingTimes;
        //    创建订单查询订单间隔
        private int orderPollingInterval;

        public int getOrderPollingTimes() {
            return orderPollingTimes;
        }

        /**
         * Any int is stored, including zero or a negative count.
         */
        public void setOrderPollingTimes(int orderPollingTimes) {
            this.orderPollingTimes = orderPollingTimes;
        }

        public int getOrderPollingInterval() {
            return orderPollingInterval;
        }

        public void setOrderPollingInterval(int orderPollingInterval) {
            this.orderPollingInterval = orderPollingInterval;
        }

        @Override
        public String toString() {
            // A fresh instance prints PayConfigInfo{orderPollingTimes=0, orderPollingInterval=0}.
            return "PayConfigInfo{" +
                    "orderPollingTimes=" + orderPollingTimes +
                    ", orderPollingInterval=" + orderPollingInterval +
                    '}';
        }
    }

    public static class InitParamInfo {
        //     权限申请接口间隔（小时）
        private int permissionRequestInterval;

        public int getPermissionRequestInterval() {
            return permissionRequestInterval;
        }

        public void setPermissionRequestInterval(int permissionRequestInterval) {
            this.permissionRequestInterval = permissionRequestInterval;
        }

        @Override
        public String toString() {
            // A fresh instance prints InitParamInfo{permissionRequestInterval=0}.
            return "InitParamInfo{" +
                    "permissionRequestInterval=" + permissionRequestInterval +
                    '}';
        }
    }

    /**
     * The report switch is the only boolean in ConfigInfo that starts as true, so an untouched
     * instance has reporting on while every ratio, the type and the interval are 0.
     */
    public static class SDKStatisticsInfo {
//      是否使用CPS上报
        private boolean whetherUseSdkReport = true;
//      应用宝APPID
        private String yybId = "";
//      应用宝APPKEY
        private String yybSecret = "";
//      应用宝上报比例
        private int yybDiscount;
//      激活数据上报比例
        private int activeReportDeduction;
//      注册数据上报比例
        private int registerReportDeduction;
//      充值数据上报比例
        private int payReportDeduction;
//      上报方式:1=正常；2=间隔上报
        private int reportType;
//      间隔上报秒数
        private int reportInterval;

        public boolean whetherUseSdkReport() {
            return whetherUseSdkReport;
        }

        public void setWhetherUseSdkReport(boolean whetherUseSdkReport) {
            this.whetherUseSdkReport = whetherUseSdkReport;
        }

        public String getYybId() {
            return yybId;
        }

        public void setYybId(String yybId) {
            this.yybId = yybId;
        }

        public String getYybSecret() {
            return yybSecret;
        }

        public void setYybSecret(String yybSecret) {
            this.yybSecret = yybSecret;
        }

        public int getYybDiscount() {
            return yybDiscount;
        }

        /**
         * The ratio fields are plain ints with no range check, so a value such as 150 or -5 is
         * stored unchanged.
         */
        public void setYybDiscount(int yybDiscount) {
            this.yybDiscount = yybDiscount;
        }

        public int getActiveReportDeduction() {
            return activeReportDeduction;
        }

        public void setActiveReportDeduction(int activeReportDeduction) {
            this.activeReportDeduction = activeReportDeduction;
        }

        public int getRegisterReportDeduction() {
            return registerReportDeduction;
        }

        public void setRegisterReportDeduction(int registerReportDeduction) {
            this.registerReportDeduction = registerReportDeduction;
        }

        public int getPayReportDeduction() {
            return payReportDeduction;
        }

        public void setPayReportDeduction(int payReportDeduction) {
            this.payReportDeduction = payReportDeduction;
        }

        /**
         * Returns 0 for a fresh instance, which is neither of the two codes in the field's note,
         * and no default mapping happens here.
         */
        public int getReportType() {
            return reportType;
        }

        public void setReportType(int reportType) {
            this.reportType = reportType;
        }

        public int getReportInterval() {
            return reportInterval;
        }

        public void setReportInterval(int reportInterval) {
            this.reportInterval = reportInterval;
        }

        @Override
        public String toString() {
            // Serializes the fields through a new Gson instance by reflection, using field names
            // as keys. A fresh object starts {"whetherUseSdkReport":true,"yybId":"",…}. A string
            // set to null is omitted, because Gson skips nulls by default. Fields added later
            // appear without editing this method.
            return new Gson().toJson(this);
        }
    }

}
