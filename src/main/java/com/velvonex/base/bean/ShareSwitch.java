package com.velvonex.base.bean;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * The share settings from the server: the switch, the share dialog's lines, the QR code and each
 * platform's parameters keyed by platform (wechat, qq, weibo).
 */
public class ShareSwitch {

    private boolean open;
    private String line1;
    private String line2;
    private boolean QRCodeSwitch;
    private String QRCodeUrl;
    private boolean handleCpPic;
    private final Map<String, JSONObject> sharePlatformInfo = new HashMap<>();

    public boolean isOpen() {
        return open;
    }

    public void setOpen(boolean open) {
        this.open = open;
    }

    public String getLine1() {
        return line1;
    }

    public void setLine1(String line1) {
        this.line1 = line1;
    }

    public String getLine2() {
        return line2;
    }

    public void setLine2(String line2) {
        this.line2 = line2;
    }

    public void setQRCodeSwitch(boolean QRCodeSwitch) {
        this.QRCodeSwitch = QRCodeSwitch;
    }

    public void setQRCodeUrl(String QRCodeUrl) {
        this.QRCodeUrl = QRCodeUrl;
    }

    public void setHandleCpPic(boolean handleCpPic) {
        this.handleCpPic = handleCpPic;
    }

    public Map<String, JSONObject> getSharePlatformInfo() {
        return sharePlatformInfo;
    }
}
