package com.velvonex.core.account;

import android.content.Context;
import android.text.TextUtils;

import com.velvonex.base.bean.ThirdAccountInfo;
import com.velvonex.base.bean.User;
import com.velvonex.base.bean.UserInfo;
import com.velvonex.base.db.UserDao;
import com.velvonex.base.network.HttpCallBack;
import com.velvonex.base.network.HttpHelperUtils;
import com.velvonex.base.network.ResponseResult;
import com.velvonex.base.utils.Log;
import com.velvonex.core.callback.UserInfoListener;

import java.util.ArrayList;
import java.util.List;

/**
 * The game side's accounts: those kept on this device for activation, and the details of the user
 * who has just logged in.
 */
public class AccountAction {

    private static AccountAction instance;

    private AccountAction() {
    }

    /**
     * Made on first call, under the class lock, and kept for the process.
     */
    public static synchronized AccountAction getInstance() {
        if (instance == null) {
            instance = new AccountAction();
        }
        return instance;
    }

    /**
     * The accounts kept on this device that hold a token, sent with the activation.
     */
    public List<ThirdAccountInfo> getThirdAccountList() {
        List<ThirdAccountInfo> list = new ArrayList<>();
        // Users without a token are left out; the list may be empty but is never null.
        for (User user : UserDao.getInstance().queryAllUser(0)) {
            if (!TextUtils.isEmpty(user.getAccessToken())) {
                ThirdAccountInfo info = new ThirdAccountInfo();
                info.setAccessToken(user.getAccessToken());
                info.setAccountType(user.getUserType());
                list.add(info);
            }
        }
        return list;
    }

    /**
     * Fetches the user's details and keeps them, with the user id and token, as the last login;
     * the listener gets the user, or null when the details could not be fetched.
     */
    public void saveAccountInfo(Context context, final UserInfo userInfo, final UserInfoListener listener) {
        // The listener is told for each answer: null on any status but 1, else the saved user.
        HttpHelperUtils.getUserInfo(context, userInfo.getAccessToken(), new HttpCallBack<User>() {
            @Override
            public void onFinished(ResponseResult<User> result) {
                if (result.getStatusCode() != 1) {
                    Log.e("saveAccountInfo getUserInfo fail: " + result.getMessage());
                    listener.onSaveUserInfo(null);
                    return;
                }
                User user = result.getData();
                // The id and token come from the login and overwrite those in the answer, so the
                // saved row matches the session.
                user.setUserId(userInfo.getUserId());
                user.setAccessToken(userInfo.getAccessToken());
                // Saved before the listener is told, so a read of the stored users from the
                // listener already finds it.
                UserDao.getInstance().saveUser(user);
                listener.onSaveUserInfo(user);
            }
        });
    }
}
