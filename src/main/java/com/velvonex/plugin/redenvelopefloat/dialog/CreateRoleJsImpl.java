package com.velvonex.plugin.redenvelopefloat.dialog;

import android.content.Context;

import com.velvonex.base.webview.BaseJsImpl;
import com.velvonex.plugin.redenvelopefloat.RedEnvelopeFloatIconManager;

import org.json.JSONObject;

/**
 * Bridge of the create-role popup: its "openRedEnvelope" call ({type, index}) opens the red
 * envelope page at that type and index, or refreshes it when open, then closes the popup.
 */
public class CreateRoleJsImpl extends BaseJsImpl {

    public CreateRoleJsImpl(Context context) {
        super(context);
    }

    @Override
    protected void performFunction(String funName, JSONObject data) {
        // The base handles every call first. After it, openRedEnvelope also opens the page and
        // closes the popup.
        super.performFunction(funName, data);
        if ("openRedEnvelope".equals(funName)) {
            RedEnvelopeFloatIconManager.getInstance().showRedEnvelopeMainViewFromCreateRole(
                    data == null ? "" : data.optString("type"), data == null ? "" : data.optString("index"));
            closeCurrentView();
        }
    }
}
