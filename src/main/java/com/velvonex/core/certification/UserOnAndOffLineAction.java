package com.velvonex.core.certification;

import com.velvonex.base.bean.ConfigInfo;
import com.velvonex.base.bean.User;
import com.velvonex.base.bean.UserInfo;
import com.velvonex.base.db.UserDao;
import com.velvonex.base.network.HttpCallBack;
import com.velvonex.base.network.HttpHelperUtils;
import com.velvonex.base.network.ResponseResult;
import com.velvonex.base.utils.Log;
import com.velvonex.base.utils.SharedPreferencesHelper;

/**
 * Tells the server that the player comes online (1) or goes offline (0), for the play-time rules,
 * while the activation's event log switch is on.
 */
public class UserOnAndOffLineAction {

    private static final UserOnAndOffLineAction INSTANCE = new UserOnAndOffLineAction();

    private UserOnAndOffLineAction() {
    }

    public static UserOnAndOffLineAction getInstance() {
        return INSTANCE;
    }

    public void uploadUserInfo(UserInfo userInfo, final int actionType) {
        // The switch is read on each call, so a new activation takes effect at the next event.
        if (!SharedPreferencesHelper.getObject(ConfigInfo.LogSwitchInfo.class).whetherSendUserEvent()) {
            return;
        }
        User user = UserDao.getInstance().getLatestLoginUser(0);
        // With no stored login, an empty User carries only the token.
        if (user == null) {
            user = new User();
        }
        // The given token replaces the stored one, so the report is for the current session.
        user.setAccessToken(userInfo.getAccessToken());
        // The session's si is the random the user's details came with.
        HttpHelperUtils.uploadUserUpDownLog(user, actionType, SharedPreferencesHelper.getString("USER_RANDOM"), new HttpCallBack<String>() {
            @Override
            public void onFinished(ResponseResult<String> result) {
                // The answer is only logged; nothing else depends on it.
                Log.d("uploadUserInfo " + actionType + " status " + result.getStatusCode());
            }
        });
    }
}
