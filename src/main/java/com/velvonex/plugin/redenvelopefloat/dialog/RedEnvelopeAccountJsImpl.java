/*
 * Exposes account actions to a web page's JavaScript and carries them into native dialogs.
 * personPageConfigInfo and getAgreeUrl answer at once with JSON strings built from the
 * delete-account URL, the SDK version and the stored URL and switch info. logout and deleteAccount
 * post their work to the UI thread. Deletion runs as a chain: a pop-layer request, then an HTML
 * tips confirm, then the delete-account dialog. Every path here that ends the session calls
 * callExit first and then RedEnvelopeFloatIconManager onLogout.
 */
package com.velvonex.plugin.redenvelopefloat.dialog;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.text.Html;
import android.text.TextUtils;
import android.webkit.JavascriptInterface;

import com.google.gson.JsonObject;
import com.velvonex.base.bean.ConfigInfo;
import com.velvonex.base.utils.Log;
import com.velvonex.base.utils.PackageInfo;
import com.velvonex.base.utils.SharedPreferencesHelper;
import com.velvonex.base.utils.ThreadPoolUtil;
import com.velvonex.base.webview.BaseJsImpl;
import com.velvonex.base.widget.dialog.CommonDialog;
import com.velvonex.base.widget.dialog.DialogUtils;
import com.velvonex.base.widget.poplayer.PopLayerType;
import com.velvonex.base.widget.poplayer.RequestPopLayerHelper;
import com.velvonex.plugin.redenvelopefloat.RedEnvelopeFloatIconManager;

public class RedEnvelopeAccountJsImpl extends BaseJsImpl {
    /**
     * Set once at construction. When it is null or empty, personPageConfigInfo reports the delete
     * option as hidden and showDeleteAccountDialog stops before opening anything.
     */
    private String mDeleteAccountUrl;

    public RedEnvelopeAccountJsImpl(Context context, String deleteAccountUrl) {
        super(context);
        mDeleteAccountUrl = deleteAccountUrl;
    }

    @JavascriptInterface
    public String personPageConfigInfo() {
        Log.d("personPageConfigInfo was called");
        JsonObject jsonObject = new JsonObject();
        // True only when the URL is neither null nor empty; for example "" gives false, so the
        // page hides its delete entry.
        jsonObject.addProperty("is_show_delete_account", !TextUtils.isEmpty(mDeleteAccountUrl));
        jsonObject.addProperty("xc_sdk_version", PackageInfo.getSDKVersion());
        return jsonObject.toString();
    }

    @JavascriptInterface
    public void logout(final boolean isLogoutDirect) {
        Log.d("logout was called, is logout direct: " + isLogoutDirect);
        // JavascriptInterface methods are called on a web view background thread, so the dialog
        // work is posted to the UI thread rather than run here.
        ThreadPoolUtil.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // When isLogoutDirect is true the page has already confirmed, so the session ends
                // at once. When false a native confirm dialog is shown first.
                if (isLogoutDirect) {
                    callExit();
                    RedEnvelopeFloatIconManager.getInstance().onLogout();
                } else {
                    confirmExit();
                }
            }
        });
    }

    @JavascriptInterface
    public int getRealNameScene() {
        Log.d("getRealNameScene was called by account");
        // Fixed value returned on every call, whatever the stored state.
        return 4;
    }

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
    public String getAgreeUrl() {
        Log.d("AccountJsImpl getAgreeUrl was called");
        ConfigInfo.UrlInfo urlInfo = SharedPreferencesHelper.getObject(ConfigInfo.UrlInfo.class);
        ConfigInfo.SwitchInfo switchInfo = SharedPreferencesHelper.getObject(ConfigInfo.SwitchInfo.class);
        JsonObject jsonObject = new JsonObject();
        // With no stored UrlInfo the result is "{}". Otherwise each agreement key is added only
        // when its switch is on, and the privacy URL appears if either privacy switch is set.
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
        RequestPopLayerHelper requestPopLayerHelper = new RequestPopLayerHelper();
        // onResult ignores its success flag, so the confirm dialog follows whether the pop-layer
        // request succeeded or not.
        requestPopLayerHelper.request(mContext, PopLayerType.CANCELLATION, "", new RequestPopLayerHelper.CallBack() {
            @Override
            public void onResult(boolean success) {
                showConfirmDeleteDialog();
            }
        });
    }

    private void showConfirmDeleteDialog() {
        String deleteTipsContent = SharedPreferencesHelper.getObject(ConfigInfo.DeleteTipsInfo.class).getDeleteTipsContent();
        // Null or empty tip text ends the delete flow with only a log line, and no delete dialog
        // opens.
        if (deleteTipsContent == null || deleteTipsContent.isEmpty()) {
            Log.e("deleteTipsContent error");
            return;
        }
        DialogUtils.getInstance().showHtmlTipsDialog(mContext, "",
                Html.fromHtml(deleteTipsContent), "取消", "确定",
                new CommonDialog.OnClickListener() {
                    @Override
                    public void onNegativeClick() {

                    }

                    @Override
                    public void onPositiveClick() {
                        // Without an Activity there is no runOnUiThread to post to, so a positive
                        // click does nothing.
                        if(!(mContext instanceof Activity)){
                            return;
                        }
                        Activity context = (Activity) mContext;
                        context.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                showDeleteAccountDialog();
                            }
                        });
                    }
                });
    }

    private void showDeleteAccountDialog() {
        if (TextUtils.isEmpty(mDeleteAccountUrl)) {
            Log.e("deleteAccountUrl error");
            return;
        }
        RedEnvelopeAccountDeleteDialog deleteDialog = new RedEnvelopeAccountDeleteDialog(mContext);
        deleteDialog.setUrl(mDeleteAccountUrl);
        deleteDialog.show();
        // The listener is attached after show(). Every dismissal of the delete dialog ends the
        // session the same way a confirmed logout does.
        deleteDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                callExit();
                RedEnvelopeFloatIconManager.getInstance().onLogout();
            }
        });
    }

    private void confirmExit() {
        // Only the positive button ends the session; the negative handler leaves it untouched.
        DialogUtils.getInstance().showTipsDialog(mContext, "确定退出", "确认退出当前账号吗？", "取消", "确定", new CommonDialog.OnClickListener() {
            @Override
            public void onPositiveClick() {
                callExit();
                RedEnvelopeFloatIconManager.getInstance().onLogout();
            }

            @Override
            public void onNegativeClick() {

            }
        });
    }


}
