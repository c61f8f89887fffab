package com.velvonex.core.parse.project;

import com.velvonex.core.callback.InitListener;
import com.velvonex.core.callback.LoginListener;
import com.velvonex.core.callback.LogoutListener;

/**
 * The hooks a Project offers around its calls. This one passes everything through unchanged: the
 * listeners as given, privacy shown.
 */
public class ProjectDecorator {

    /**
     * Callers use the returned listener, so a subclass can wrap it; this one returns it unchanged.
     */
    public InitListener init(InitListener initListener) {
        return initListener;
    }

    public LoginListener login(LoginListener loginListener) {
        return loginListener;
    }

    public LogoutListener setLogoutListener(LogoutListener logoutListener) {
        return logoutListener;
    }

    public void onLoginResponse() {
    }

    public void logout() {
    }

    public void uploadRoleInfo() {
    }

    /**
     * true: the privacy dialog is shown.
     */
    public boolean showPrivacy() {
        return true;
    }
}
