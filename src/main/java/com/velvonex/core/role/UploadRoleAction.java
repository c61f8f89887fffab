package com.velvonex.core.role;

import android.content.Context;

import com.velvonex.base.bean.ConfigInfo;
import com.velvonex.base.network.HttpCallBack;
import com.velvonex.base.network.HttpHelperUtils;
import com.velvonex.base.network.ResponseResult;
import com.velvonex.base.utils.Log;
import com.velvonex.base.utils.SharedPreferencesHelper;

import org.json.JSONObject;

/**
 * Sends the game's role (RoleManager's) to the server on create (2), enter (1) and level up (3),
 * while the activation's role log switch is on.
 */
public class UploadRoleAction {

    private static final UploadRoleAction INSTANCE = new UploadRoleAction();

    private UploadRoleAction() {
    }

    public static UploadRoleAction getInstance() {
        return INSTANCE;
    }

    public void uploadPlayerData(Context context, final int actionType, String accessToken) {
        if (!SharedPreferencesHelper.getObject(ConfigInfo.LogSwitchInfo.class).whetherSendRoleInfo()) {
            return;
        }
        HttpHelperUtils.uploadPlayerData(actionType, accessToken, new HttpCallBack<JSONObject>() {
            @Override
            public void onFinished(ResponseResult<JSONObject> result) {
                Log.d("uploadPlayerData " + actionType + " status " + result.getStatusCode());
            }
        });
    }
}
