/*
 * Bridges the account web page to native account actions: the page reads config JSON from it and
 * calls it to log out, open the money card or start account deletion. Calls from the page are
 * moved onto the UI thread before any dialog or float-menu change. Deletion is a chain: a
 * cancellation pop layer, then an HTML tips dialog, then an AccountDeleteDialog loading the delete
 * URL, and dismissing that dialog logs the user out. The delete URL and VIP URL are fixed when the
 * object is built.
 */
package com.velvonex.plugin.floatmenu.submenu.account;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.text.Html;
import android.text.TextUtils;
import android.webkit.JavascriptInterface;

import com.google.gson.JsonObject;
import com.velvonex.base.bean.ConfigInfo;
import com.velvonex.base.bean.FloatSubmenuData;
import com.velvonex.base.utils.Log;
import com.velvonex.base.utils.PackageInfo;
import com.velvonex.base.utils.SharedPreferencesHelper;
import com.velvonex.base.utils.ThreadPoolUtil;
import com.velvonex.base.webview.BaseJsImpl;
import com.velvonex.base.widget.dialog.CommonDialog;
import com.velvonex.base.widget.dialog.DialogUtils;
import com.velvonex.base.widget.poplayer.PopLayerType;
import com.velvonex.base.widget.poplayer.RequestPopLayerHelper;
import com.velvonex.plugin.floatmenu.FloatViewManager;
import com.velvonex.plugin.floatmenu.submenu.account.delete.AccountDeleteDialog;

public class AccountJsImpl extends BaseJsImpl {
    private FloatSubmenuData mFloatSubmenuData;
    //红点状态
    private boolean mRedDotState;
    //注销账号url
    private String mDeleteAccountUrl;
    //会员等级协议
    private String mVipUrl;

    /**
     * deleteAccountUrl must be non-null, because personPageConfigInfo and showDeleteAccountDialog
     * call isEmpty on it; an empty string hides and blocks deletion.
     */
    public AccountJsImpl(Context context,String deleteAccountUrl,String vipUrl) {
        super(context);
        mDeleteAccountUrl = deleteAccountUrl;
        mVipUrl = vipUrl;
    }

    /**
     * Builds the page config, e.g.
     * {"is_show_delete_account":true,"xc_sdk_version":...,"rule_url":...}; rule_url is added only
     * when mVipUrl is neither null nor empty.
     */
    @JavascriptInterface
    public String personPageConfigInfo() {
        Log.d("personPageConfigInfo was called");
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("is_show_delete_account", !mDeleteAccountUrl.isEmpty());
        jsonObject.addProperty("xc_sdk_version", PackageInfo.getSDKVersion());
        if(!TextUtils.isEmpty(mVipUrl)){
            jsonObject.addProperty("rule_url",mVipUrl);
        }
        return jsonObject.toString();
    }

    /**
     * The work is posted to the UI thread because JavascriptInterface methods are invoked off the
     * main thread and the dialogs and float view must be touched on it. true logs out at once;
     * false asks first through confirmExit.
     */
    @JavascriptInterface
    public void logout(boolean isLogoutDirect) {
        Log.d("logout was called, is logout direct: " + isLogoutDirect);
        ThreadPoolUtil.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (isLogoutDirect) {
                    FloatViewManager.getInstance(mContext).onLogout();
                } else {
                    confirmExit();
                }
            }
        });
    }

    @JavascriptInterface
    public int getRealNameScene() {
        Log.d("getRealNameScene was called by account");
        return 4;
    }

    /**
     * First step of the deletion chain; the rest runs from callbacks in showPopLayer and
     * showConfirmDeleteDialog.
     */
    @JavascriptInterface
    public void deleteAccount() {
        Log.d("deleteAccount was called");
        ThreadPoolUtil.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                showPopLayer();
            }
        });
    }

    @JavascriptInterface
    public void showMoneyCard() {
        Log.d("showMoneyCard was called");
        ThreadPoolUtil.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                FloatViewManager.getInstance(mContext).showMoneyCard();
            }
        });
    }

    /**
     * Each URL is added only when its switch in the cached SwitchInfo is on; the privacy URL is
     * added if either privacy switch is on. With no cached UrlInfo the result is "{}".
     */
    @JavascriptInterface
    public String getAgreeUrl() {
        Log.d("AccountJsImpl getAgreeUrl was called");
        JsonObject jsonObject = new JsonObject();
        ConfigInfo.UrlInfo urlInfo = SharedPreferencesHelper.getObject(ConfigInfo.UrlInfo.class);
        ConfigInfo.SwitchInfo switchInfo = SharedPreferencesHelper.getObject(ConfigInfo.SwitchInfo.class);
        if (urlInfo != null) {
            if (switchInfo.isShowUserProtocol()) {
                jsonObject.addProperty("user_agreement_url", urlInfo.getRegisterUrl());
            }
            if (switchInfo.isShowPrivacy() || switchInfo.isReShowPrivacy()) {
                jsonObject.addProperty("privacy_agreement_url", urlInfo.getPrivacyUrl());
            }
            if (switchInfo.isShowPermissionAgreement()) {
                jsonObject.addProperty("permission_agreement_url", urlInfo.getPermissionAgreementUrl());
            }
        }
        Log.d("getAgreeUrl:" + jsonObject);
        return jsonObject.toString();
    }

    private void showPopLayer() {
        // The callback goes on to the confirm dialog whatever result it receives, so the pop layer
        // never stops the deletion chain.
        new RequestPopLayerHelper().request(mContext, PopLayerType.CANCELLATION, "", new RequestPopLayerHelper.CallBack() {
            @Override
            public void onResult(boolean result) {
                showConfirmDeleteDialog();
            }
        });
    }

    private void showConfirmDeleteDialog() {
        String deleteTipsContent = SharedPreferencesHelper.getObject(ConfigInfo.DeleteTipsInfo.class).getDeleteTipsContent();
        // Without tips text the chain stops here and the user sees nothing further.
        if (deleteTipsContent == null || deleteTipsContent.isEmpty()) {
            Log.e("deleteTipsContent error");
            return;
        }
        DialogUtils.getInstance().showHtmlTipsDialog(mContext, "", Html.fromHtml(deleteTipsContent), "取消", "确定", new CommonDialog.OnClickListener() {
            @Override
            public void onPositiveClick() {
                // The next dialog is opened only when the context is an Activity; otherwise a
                // positive click does nothing.
                if (!(mContext instanceof Activity)) {
                    return;
                }
                ((Activity) mContext).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        showDeleteAccountDialog();
                    }
                });
            }

            @Override
            public void onNegativeClick() {

            }
        });
    }

    private void showDeleteAccountDialog() {
        // An empty delete URL ends the chain, matching is_show_delete_account being false in
        // personPageConfigInfo.
        if (mDeleteAccountUrl.isEmpty()) {
            Log.e("deleteAccountUrl error");
            return;
        }
        AccountDeleteDialog accountDeleteDialog = new AccountDeleteDialog(mContext);
        accountDeleteDialog.setUrl(mDeleteAccountUrl);
        accountDeleteDialog.show();
        // Any dismissal of the delete dialog, including its back button, logs the user out.
        accountDeleteDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                FloatViewManager.getInstance(mContext).onLogout();
            }
        });
    }

    private void confirmExit(){
        // Only the positive button logs out; the negative one just closes the dialog.
        DialogUtils.getInstance().showTipsDialog(mContext, "确定退出", "确认退出当前账号吗？", "取消", "确定", new CommonDialog.OnClickListener() {
            @Override
            public void onPositiveClick() {
                FloatViewManager.getInstance(mContext).onLogout();
            }

            @Override
            public void onNegativeClick() {

            }
        });
    }
}
