package com.velvonex.core.callback;

import com.velvonex.base.bean.User;

/**
 * Told once the logged-in user's details are saved; null when they could not be fetched.
 */
public interface UserInfoListener {

    /**
     * Called from the details answer; null on any status but 1.
     */
    void onSaveUserInfo(User user);
}
